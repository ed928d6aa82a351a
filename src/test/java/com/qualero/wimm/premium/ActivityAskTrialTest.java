/*
 * Checks the yearly trial offer screen against a billing client that never connects. Every price
 * and purchase reaches the screen through listener calls that the tests make themselves, using the
 * result, sku and purchase builders of ShopActivityTest. One test shows the offer, tries to start
 * it and closes it; the other reports purchases and checks when the app turns premium.
 */
package com.qualero.wimm.premium;

import static com.qualero.wimm.AccountScreensFixture.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import app.budget.SettingsPrefs;
import app.database.DatabaseHelper;

import com.android.billingclient.api.BillingClient;
import com.qualero.wimm.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The yearly trial offer on the real billing library, which never connects here; the library's
 * listener calls are made by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAskTrialTest {

    @Before
    public void setUp() {
        // Clears the static helper so each test's activity opens a database of its own
        // application.
        DatabaseHelper.instance = null;
    }

    private static ActivityAskTrial open() {
        ActivityAskTrial trial = start(ActivityAskTrial.class);
        return trial;
    }

    @Test
    public void offersTheYearlyTrialAtItsPriceAndCanBeClosed() throws Exception {
        ActivityAskTrial trial = open();

        // 12_000_000 micros are 12 dollars, which the screen shows as "$12.0" inside the trial
        // text.
        trial.onSkuDetailsResponse(ShopActivityTest.result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(ShopActivityTest.sku("commountwim_year_trail", "subs", 12_000_000)));
        assertEquals(trial.getString(R.string.try_7_days_then_per_year, "$12.0"),
                ((TextView) trial.findViewById(R.id.tvTrailSubscriptionInfo)).getText().toString());

        // Starting the trial goes to the library, which is not connected: still unpaid.
        trial.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SettingsPrefs.isAdvEnabled());

        trial.findViewById(R.id.shp_close).performClick();
        // Closing the offer sets RESULT_CANCELED and finishes the activity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trial).getResultCode());
        assertTrue(trial.isFinishing());
    }

    @Test
    public void aReportedTrialSubscriptionMakesTheAppPremium() throws Exception {
        ActivityAskTrial trial = open();

        // State 4 is a pending purchase and leaves the app unpaid. The same product in state 0
        // then counts: it sets isSubscribedCurrently and shows the thank-you toast.
        trial.onPurchasesUpdated(ShopActivityTest.result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(ShopActivityTest.purchase("commountwim_year_trail", 4)));
        assertTrue(SettingsPrefs.isAdvEnabled());

        trial.onPurchasesUpdated(ShopActivityTest.result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(ShopActivityTest.purchase("commountwim_year_trail", 0)));
        ShadowLooper.idleMainLooper();
        assertFalse(SettingsPrefs.isAdvEnabled());
        assertTrue(trial.getSharedPreferences("SettingsData", 0).getBoolean("isSubscribedCurrently", false));
        assertEquals(trial.getString(R.string.thank_you_for_premium), ShadowToast.getTextOfLatestToast());
    }
}
