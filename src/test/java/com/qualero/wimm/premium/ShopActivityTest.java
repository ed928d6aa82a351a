/*
 * Checks the shop screen's prices and its reaction to purchases against a billing client that
 * never connects. The package-level builders turn a response code, a product id with type and
 * price in micros, or a product id with a purchase state into the library's own BillingResult,
 * SkuDetails and Purchase objects; ActivityAskTrialTest reuses them. Tests hand these objects to
 * the activity's listener methods, then read the price labels, the buy buttons, the thank-you view
 * and the "SettingsData" preferences. assertUnpaid gathers everything that must still hold when no
 * purchase has counted.
 */
package com.qualero.wimm.premium;

import static com.qualero.wimm.AccountScreensFixture.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import app.budget.SettingsPrefs;
import app.database.DatabaseHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.qualero.wimm.R;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The shop on the real billing library, which never connects here. Prices and purchases reach the
 * screen only through the library's listener calls (SkuDetailsResponseListener,
 * PurchasesUpdatedListener), which the tests make themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Before
    public void setUp() {
        // Clears the static helper so that DatabaseHelper builds one for this test's application.
        DatabaseHelper.instance = null;
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * The price field holds only the symbol, so every amount the screen shows comes from
     * price_amount_micros, where 1_000_000 is one unit.
     */
    static SkuDetails sku(String id, String type, long micros) throws JSONException {
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"price\":\"$\","
                + "\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"USD\"}");
    }

    /**
     * Builds the purchase from JSON with the token "token-" plus the product id, never
     * acknowledged. The library reads state 0 as purchased and state 4 as pending.
     */
    static Purchase purchase(String sku, int state) throws JSONException {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\","
                + "\"purchaseState\":" + state + ",\"acknowledged\":false}", "signature");
    }

    private static ShopActivity open() {
        ShopActivity shop = start(ShopActivity.class);
        return shop;
    }

    private static String text(ShopActivity shop, int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs(ShopActivity shop) {
        return shop.getSharedPreferences("SettingsData", 0);
    }

    /**
     * Unpaid means isAdvEnabled still reports true, no sets_advEnab key was written, the first and
     * third buy buttons are still shown and the thank-you view stays hidden.
     */
    private static void assertUnpaid(ShopActivity shop) {
        assertTrue(SettingsPrefs.isAdvEnabled());
        assertFalse(prefs(shop).contains("sets_advEnab"));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.buy_pro_button1).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.buy_pro_button3).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.thank_you_pro).getVisibility());
    }

    @Test
    public void showsTheMonthlyYearlyAndForeverPricesFromTheSkuDetails() throws Exception {
        ShopActivity shop = open();

        shop.onSkuDetailsResponse(result(BillingClient.BillingResponseCode.OK), Arrays.asList(
                sku("commountwim_month", "subs", 2_000_000),
                sku("commountwim_year", "subs", 12_000_000),
                sku("commountwim_forever", "inapp", 10_000_000)));

        // The monthly 2_000_000 micros show as "$2.00". The yearly 12_000_000 is divided by twelve
        // to give "$1.00" per month and is also named in full as "$12.0". The lifetime 10_000_000
        // shows as "$10.0" next to a struck-through "$28.00".
        String perMonth = " " + shop.getString(R.string.per_month_short);
        assertEquals("$2.00" + perMonth, text(shop, R.id.tv_buy_pro_button1));
        assertEquals(shop.getString(R.string.billed_monthly), text(shop, R.id.tv_buy_pro_button1_info));
        assertEquals("$1.00" + perMonth, text(shop, R.id.tv_buy_pro_button2));
        assertEquals(shop.getString(R.string.billed_annualy_at, "$12.0"), text(shop, R.id.tv_buy_pro_button2_info));
        assertEquals("$10.0", text(shop, R.id.tv_buy_pro_button3_2));
        TextView oldPrice = shop.findViewById(R.id.tv_buy_pro_button3_1);
        assertEquals("$28.00", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void buyingWithoutAConnectedLibraryLeavesTheAppUnpaid() throws Exception {
        ShopActivity shop = open();
        // The client never reaches the ready state under Robolectric, so no buy click can open a
        // purchase flow.
        assertFalse(shop.billingClient.isReady());
        // Setup reported done: the screen asks the library for SKUs and purchases, and gets none.
        shop.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK));
        ShadowLooper.idleMainLooper();
        // Reporting setup as done makes the screen ask the library for SKUs, but no response comes
        // back, so the first price label stays empty.
        assertEquals("", text(shop, R.id.tv_buy_pro_button1));

        shop.onSkuDetailsResponse(result(BillingClient.BillingResponseCode.OK), Arrays.asList(
                sku("commountwim_month", "subs", 2_000_000),
                sku("commountwim_year", "subs", 12_000_000),
                sku("commountwim_forever", "inapp", 10_000_000)));
        // The prices are now in place, yet all three buy buttons still leave the app unpaid
        // because the client is not connected.
        shop.findViewById(R.id.buy_pro_button1).performClick();
        shop.findViewById(R.id.buy_pro_button2).performClick();
        shop.findViewById(R.id.buy_pro_button3).performClick();
        ShadowLooper.idleMainLooper();

        assertUnpaid(shop);
    }

    @Test
    public void aPurchaseTheLibraryReportsMakesTheAppPremium() throws Exception {
        ShopActivity shop = open();

        shop.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("commountwim_forever", 0)));
        ShadowLooper.idleMainLooper();

        // A completed lifetime purchase sets sets_isbuonce, hides all three buy buttons, and shows
        // the premium label and the thank-you view.
        assertFalse(SettingsPrefs.isAdvEnabled());
        assertTrue(prefs(shop).getBoolean("sets_isbuonce", false));
        assertEquals(View.GONE, shop.findViewById(R.id.buy_pro_button1).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.buy_pro_button2).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.buy_pro_button3).getVisibility());
        assertEquals(shop.getString(R.string.premium_version), text(shop, R.id.tvSubscriptionInfo));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.thank_you_pro).getVisibility());

        // A yearly subscription reported to a second activity is stored as isSubscribedCurrently
        // instead.
        ShopActivity again = open();
        again.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("commountwim_year", 0)));
        assertTrue(prefs(again).getBoolean("isSubscribedCurrently", false));
    }

    @Test
    public void onlyACompletedPurchaseOfAKnownProductCounts() throws Exception {
        ShopActivity shop = open();

        // pending (purchaseState 4), a failed flow, a flow with no list, and an unknown product
        shop.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("commountwim_forever", 4)));
        shop.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED),
                Collections.singletonList(purchase("commountwim_forever", 0)));
        shop.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR), null);
        shop.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("some_other_app_item", 0)));
        ShadowLooper.idleMainLooper();

        assertUnpaid(shop);
        assertFalse(prefs(shop).getBoolean("sets_isbuonce", false));
        // None of these reports starts another activity.
        assertEquals(null, shadowOf(shop).getNextStartedActivity());
    }
}
