/*
 * Runs the premium shop, offering a monthly and a yearly subscription and a one-time purchase,
 * filling their prices from the store and tracking ownership in SettingsPrefs. After billing
 * connects it queries details and purchases for the one-time SKUs (PeriodTypes.foreverPeriods,
 * "inapp") and the subscriptions (PeriodTypes.commonPeriods, "subs"). Details are cached in
 * skuDetailsMap, which purchaseSku needs to start a purchase. Purchase history and updates both
 * pass through handlePurchases, which sets the flags and, when something is owned, swaps the buy
 * options for a thank-you state.
 */
package com.qualero.wimm.premium;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.qualero.wimm.R;

import app.listeners.ActivityClickListener2;
import app.listeners.ButtonClickListener2;
import app.listeners.HelpStatsClickListener;
import app.listeners.PeriodTypes;

import com.android.billingclient.api.BillingFlowParams;

import app.billing.BillingActivity;
import app.billing.BillingCallbacks;
import app.budget.SettingsPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ShopActivity extends BillingActivity implements BillingCallbacks {

    public static final int NO_CODE = 0;

    /**
     * SKU id to its store details, filled by onSkuDetails; it stays empty until the store answers.
     */
    public final HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    public Button thankYouButton;
    /**
     * Two fixed decimals with the default locale's symbols; used for the per-month and crossed-out
     * prices.
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.00");
    public TextView priceText1;
    public TextView priceText2;
    public TextView priceText3;
    public TextView billedInfo1;
    public TextView billedInfo2;
    public TextView oldPriceView;

    public TextView subscriptionInfoView;
    public LinearLayout buyOption1Layout;
    public LinearLayout buyOption2Layout;
    public LinearLayout buyOption3Layout;

    @Override
    public final void onBillingError() {
    }

    @Override
    public final void onBillingConnected() {
        querySkuDetails(PeriodTypes.foreverPeriods, "inapp");
        queryPurchases("inapp");
        querySkuDetails(PeriodTypes.commonPeriods, "subs");
        queryPurchases("subs");
    }

    @Override
    public final void onSkuDetails(List<SkuDetails> skus) {
        skus.size();
        for (SkuDetails skuDetails : skus) {
            Objects.toString(skuDetails);
            String sku = skuDetails.getSku();
            if (skuDetailsMap.get(sku) == null) {
                skuDetailsMap.put(sku, skuDetails);
            }

            String currensy = ((skuDetails.getPriceCurrencyCode()));
            Currency currensyitem = Currency.getInstance(currensy);
            String currencySymbol = currensyitem.getSymbol();

            long pricel = skuDetails.getPriceAmountMicros();
            // Micro-units to currency units: 35990000 micros gives 35.99.
            float price = pricel / (float) 1000000;

            if (skuDetails.getSku().equals("commountwim_month")) {
                // The monthly price is shown as is, e.g. 4.99 becomes the symbol, 4.99 and the
                // per-month label.
                float monthprice = price / (float) 1;
                String monthpricestr = formatPricePerMonth(monthprice, currencySymbol);
                priceText1.setText(monthpricestr);
                billedInfo1.setText(getString(R.string.billed_monthly));
            }

            if (skuDetails.getSku().equals("commountwim_year")) {
                // The yearly price is shown per month: 35.99 / 12 = 2.999..., which
                // formatPricePerMonth renders as 3.00, while the billed line keeps the full 35.99.
                float yearprice = price / (float) 12;
                String yearpricestr = formatPricePerMonth(yearprice, currencySymbol);
                priceText2.setText(yearpricestr);
                billedInfo2.setText(getString(R.string.billed_annualy_at, currencySymbol + price));
            }

            if (skuDetails.getSku().equals("commountwim_forever")) {
                /* Crossed-out price shown next to the one-time price */
                double forever = price * 2.8;
                String forevstr;
                // The crossed-out price is 2.8 times the real one, e.g. 9.99 gives 27.972,
                // formatted as 27.97; if formatting throws, it is rounded to two places by hand.
                try{
                    forevstr = priceFormat.format(forever);
                }catch (Exception e){
                    forevstr = ""+ Math.round( (forever*100.) ) /100.;
                }
                oldPriceView.setText(currencySymbol + forevstr);
                // The real one-time price is shown as the raw float next to the crossed-out one.
                priceText3.setText(currencySymbol + price);
            }
        }
    }

    @Override
    public final void onPurchaseHistory(List<Purchase> purchases, String historyType) {
        purchases.size();
        int purchaseSize =  purchases.size();
        // An empty one-time history clears the buy-once flag and an empty subscription history
        // clears the subscribed flag; a non-empty one sets flags from the purchases.
        if (historyType.equals("inapp")) {
            if (purchaseSize > 0) {
                handlePurchases(purchases);
            }else
                SettingsPrefs.setBuyOnce(false);
        }

        if (historyType.equals("subs")) {
            if (purchaseSize > 0)
                handlePurchases(purchases);
            else
                SettingsPrefs.setSubscribed(false);
        }
    }

    /**
     * Builds the label from the symbol, the amount cut to at most five characters, and the short
     * per-month text.
     */
    public final String formatPricePerMonth(double monthprice, String currencySymbol2) {

        String res;
        try{
            res = priceFormat.format(monthprice);
        }catch (Exception e){
            res = ""+ Math.round( (monthprice*100.) ) /100.;
        }

        // Cutting keeps the first five characters: 123.45 becomes 123.4, and 1234.56 becomes
        // "1234." with a trailing point.
        if (res.length() > 5)
            res = res.substring(0, 5);
        return currencySymbol2 + (res) + " " + getString(R.string.per_month_short);
    }

    /**
     * Both purchase callbacks route here; only the first SKU of each purchase is matched against
     * the one-time and subscription lists, and a purchase in a state other than 1 (PURCHASED)
     * clears the matching flag.
     */
    public final void handlePurchases(List<Purchase> purchases) {
        if (purchases.size() > 0) {
            for (Purchase p :purchases) {
                p.getSkus();
                p.toString();
                // Purchased but unacknowledged entries go to consumePurchase.
                if (p.getPurchaseState() == 1 && !p.isAcknowledged()) {
                    consumePurchase(p.getPurchaseToken());
                }

                if (PeriodTypes.foreverPeriods.contains(p.getSkus().get(0))) {
                    if (p.getPurchaseState() == 1) {
                        SettingsPrefs.setBuyOnce(true);
                        showPremiumState();
                    } else
                        SettingsPrefs.setBuyOnce(false);
                }

                if (PeriodTypes.commonPeriods.contains(p.getSkus().get(0))) {
                    if (p.getPurchaseState() == 1) {
                        SettingsPrefs.setSubscribed(true);
                        showPremiumState();
                    } else
                        SettingsPrefs.setSubscribed(false);

                }


            }

        }
    }

    /**
     * Hides all three buy options, replaces the info text and shows the thank-you button; nothing
     * in this class shows the options again.
     */
    public final void showPremiumState() {
        buyOption1Layout.setVisibility(View.GONE);
        buyOption2Layout.setVisibility(View.GONE);
        buyOption3Layout.setVisibility(View.GONE);
        subscriptionInfoView.setText(R.string.premium_version);
        thankYouButton.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until the store's details for this SKU have arrived, so a call before
     * onSkuDetails fills the map is ignored.
     */
    public final void purchaseSku(String sku){
        if (this.skuDetailsMap.isEmpty())
            return;
        SkuDetails skuDetails = this.skuDetailsMap.get(sku);
        if (skuDetails != null) {
            BillingFlowParams.Builder skuListBuilder = BillingFlowParams.newBuilder();
            skuListBuilder.setSkuDetails(skuDetails);
            launchBillingFlow(skuListBuilder.build());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorblue6));
        // Points the inherited callback field at this activity, which implements BillingCallbacks.
        callback = this;
        setContentView(R.layout.activity_newshop);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        thankYouButton = (Button) findViewById(R.id.thank_you_pro);

        subscriptionInfoView = findViewById(R.id.tvSubscriptionInfo);

        priceText1 =  findViewById(R.id.tv_buy_pro_button1);
        priceText2 =  findViewById(R.id.tv_buy_pro_button2);
        TextView buyButton3 =  findViewById(R.id.tv_buy_pro_button3);
        billedInfo1 = findViewById(R.id.tv_buy_pro_button1_info);
        billedInfo2 = findViewById(R.id.tv_buy_pro_button2_info);
        TextView billedInfo3 = findViewById(R.id.tv_buy_pro_button3_info);

        /* Strike through the old price */
        oldPriceView = findViewById(R.id.tv_buy_pro_button3_1);
        // ORing in the flag keeps the view's existing paint flags.
        oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        priceText3 =  findViewById(R.id.tv_buy_pro_button3_2);

        buyOption1Layout = findViewById(R.id.buy_pro_button1);
        buyOption1Layout.setOnClickListener(new HelpStatsClickListener(this, 4));
        buyOption2Layout = findViewById(R.id.buy_pro_button2);
        buyOption2Layout.setOnClickListener(new ButtonClickListener2(this, 2));
        buyOption3Layout = findViewById(R.id.buy_pro_button3);
        buyOption3Layout.setOnClickListener(new ActivityClickListener2(this, 2));
    }

    @Override
    public final void onPurchasesUpdated(List<Purchase> purchases) {
        purchases.size();
        // Unlike onPurchaseHistory, an empty update list changes no flags.
        handlePurchases(purchases);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
