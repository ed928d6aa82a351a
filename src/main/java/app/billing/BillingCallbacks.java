package app.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * What BillingActivity passes on to its screen (ShopActivity, ActivityAskTrial): the client is
 * connected or its setup failed, SKU details or the owned purchases of one type were loaded, or a
 * purchase flow returned purchases.
 */
public interface BillingCallbacks {

    void onBillingConnected();

    void onBillingError();

    void onSkuDetails(List<SkuDetails> skus);

    void onPurchaseHistory(List<Purchase> purchases, String skuType);

    void onPurchasesUpdated(List<Purchase> purchases);
}
