package callbacks;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Answer to the main screen's acknowledgement of a purchase (MainActivity.acknowledgePurchase).
 * The premium flags are written when the purchases are read, so the answer changes nothing.
 */
public final class AcknowledgeResponseListener implements AcknowledgePurchaseResponseListener {
    public static final AcknowledgeResponseListener PURCHASE_RESPONSE_LISTENER = new AcknowledgeResponseListener();

    @Override
    public final void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
    }
}
