/*
 * Implements purchase updates, spotlight starts and auto-start dialog confirmation in one
 * stateless class, exposed as three shared instances.
 */
package app.listeners;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import com.qualero.wimm.AccountsTargetsActivity;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.settings.SettingsActivity;

import com.android.billingclient.api.PurchasesUpdatedListener;
import app.budget.AutoStartDialogs;
import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

import java.util.List;

public final class PurchaseCallbacks implements OnSpotlightStartedListener, PurchasesUpdatedListener, AutoStartDialogs.ConfirmCallback {

    /**
     * The three instances hold no state, so they differ only by reference.
     */
    public final static PurchaseCallbacks purchaseListener = new PurchaseCallbacks();
    public final static PurchaseCallbacks settingsListener = new PurchaseCallbacks();
    public final static PurchaseCallbacks restoreListener = new PurchaseCallbacks();

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int REQUEST_CODE_BASE = MainActivity.REQUEST_CODE_BASE;
        String answerCode = String.valueOf(billingResult);
        // Purchases are iterated only when the response code is 0, the billing library's OK code,
        // and the list is not null; any other code or a null list skips the loop.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {

            }
        }
    }

    @Override
    public final void onConfirm() {
        int DEFAULT_VALUE = SettingsActivity.DEFAULT_VALUE;
    }

    @Override
    public final void onStarted() {
        int DEFAULT_VALUE = AccountsTargetsActivity.DEFAULT_VALUE;
    }
}
