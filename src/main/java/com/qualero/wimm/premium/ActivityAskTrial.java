/*
 * Shows the free-trial offer for the subscription and keeps the subscribed flag in SettingsPrefs
 * in line with the store. Once billing connects it asks for details and purchases of the
 * subscription SKUs in PeriodTypes.commonPeriods. Details are cached in skuDetailsMap, and the
 * trial SKU's price is written into the offer text. Purchase updates are passed on for
 * acknowledgement and mapped to the subscribed flag.
 */
package com.qualero.wimm.premium;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.qualero.wimm.R;

import app.listeners.NavigationClickListener2;
import app.listeners.PeriodTypes;
import app.listeners2.ActionClickListener;
import app.billing.BillingActivity;
import app.billing.BillingCallbacks;
import app.budget.SettingsPrefs;

import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ActivityAskTrial extends BillingActivity implements BillingCallbacks {

    public static final int NO_CODE = 0;

    public final HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    public TextView subscriptionInfoView;

    @Override
    public final void onBillingError() {
    }

    @Override
    public final void onBillingConnected() {
        querySkuDetails(PeriodTypes.commonPeriods, "subs");
        queryPurchases("subs");
    }

    @Override
    public final void onSkuDetails(List<SkuDetails> skus) {
        SkuDetails skuDetails;
        for (SkuDetails value : skus) {
            skuDetails = value;
            Objects.toString(skuDetails);
            String sku = skuDetails.getSku();
            // Only the first details seen for a SKU are kept; later repeats don't replace them.
            if (this.skuDetailsMap.get(sku) == null) {
                this.skuDetailsMap.put(sku, skuDetails);
            }

            String currensy = ((skuDetails.getPriceCurrencyCode()));

            Currency currensyitem = Currency.getInstance(currensy);
            String currencySymbol = currensyitem.getSymbol();

            long pricel = skuDetails.getPriceAmountMicros();
            // Prices come in micro-units: 29990000 micros gives 29.99, joined to the currency
            // symbol, e.g. $29.99 for USD in a US locale.
            float price = pricel / (float) 1000000;

            if (skuDetails.getSku().equals("commountwim_year_trail")) {
                subscriptionInfoView.setText(getString(R.string.try_7_days_then_per_year, currencySymbol+price));
            }

        }
    }

    @Override
    public final void onPurchaseHistory(List<Purchase> purchases, String skuType) {

    }

    @Override
    public final void onPurchasesUpdated(List<Purchase> purchases) {

        Purchase purchase;
        if (purchases.size() > 0) {
            for (Purchase value : purchases) {
                purchase = value;
                purchase.getSkus();
                purchase.toString();
                // State 1 is PURCHASED; such a purchase that is not yet acknowledged goes to
                // consumePurchase.
                if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                    consumePurchase(purchase.getPurchaseToken());
                }

                // Only the first SKU of each purchase is checked; a matching purchase in any other
                // state clears the subscribed flag, and an empty list changes nothing.
                if (PeriodTypes.commonPeriods.contains(purchase.getSkus().get(0))) {
                    if (purchase.getPurchaseState() == 1) {
                        SettingsPrefs.setSubscribed(true);
                        Toast.makeText(getApplicationContext(), R.string.thank_you_for_premium, Toast.LENGTH_LONG).show();
                    } else
                        SettingsPrefs.setSubscribed(false);

                }


            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorblue6));
        setContentView( R.layout.activity_asktrialpro);

        // Points the inherited callback field at this activity, which implements BillingCallbacks.
        callback = this;

        subscriptionInfoView = findViewById(R.id.tvTrailSubscriptionInfo);


        Button btnClose = findViewById(R.id.shp_close);
        Button btnNext = (Button) findViewById(R.id.btnNext);
        btnClose.setOnClickListener(new NavigationClickListener2(this, 5));
        getSharedPreferences("SettingsData", 0);
        btnNext.setOnClickListener(new ActionClickListener(this, 2));

    }


    @Override
    public final void onResume() {
        super.onResume();
    }

}
