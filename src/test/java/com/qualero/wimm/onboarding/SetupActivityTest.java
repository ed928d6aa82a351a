/*
 * Drives the first-run setup screen through Robolectric and checks what each step writes to the
 * "SettingsData" preferences. Each test starts the activity through the shared fixture and reaches
 * a pager step's views through the fragment tag the pager gives that step. It then clicks and
 * idles the main looper, so posted work has run before anything is asserted. The main path picks a
 * currency on step 0, types the monthly expense on step 1 and confirms the closing dialog, after
 * which setup marks itself done and finishes.
 */
package com.qualero.wimm.onboarding;

import static com.qualero.wimm.AccountScreensFixture.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.database.DatabaseHelper;
import com.qualero.wimm.R;
import currency.CurrencyPickerDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Clears the static helper so that DatabaseHelper builds one for this test's fresh
        // application instead of reusing the previous test's.
        DatabaseHelper.instance = null;
        // Opens the same preferences file that the activity writes to, with mode 0 (MODE_PRIVATE),
        // so the assertions read its stored values directly.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0);
    }

    private SetupActivity open() {
        SetupActivity setup = start(SetupActivity.class);
        return setup;
    }

    /**
     * Looks up the page by the "android:switcher:<pager id>:<position>" tag that a
     * FragmentPagerAdapter assigns. The page must already have been created; otherwise the lookup
     * returns null and getView throws.
     */
    private static View page(SetupActivity setup, int position) {
        return setup.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pagerIntroSlider + ":" + position).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void setupAsksTheMainCurrencyAndTheMonthlyExpense() {
        SetupActivity setup = open();
        // the device's currency is chosen to begin with
        assertEquals(1, prefs.getInt("setsCurrencyMain", -1));
        assertEquals("US Dollar $", text(page(setup, 0), R.id.tvCurrency));

        // Opening the picker is posted to the looper, so the looper must run before the dialog
        // fragment can be found by its tag.
        page(setup, 0).findViewById(R.id.currencyPickerLayout).performClick();
        ShadowLooper.idleMainLooper();
        CurrencyPickerDialog picker = (CurrencyPickerDialog) setup.getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER");
        // The "euro" filter leaves the euro first in the list, so clicking item 0 selects it and
        // the stored currency id moves from 1 to 2.
        picker.searchField.setText("euro");
        Shadows.shadowOf(picker.listView).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertEquals(2, prefs.getInt("setsCurrencyMain", -1));
        assertEquals("Euro €", text(page(setup, 0), R.id.tvCurrency));

        setup.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, setup.viewPager.getCurrentItem());
        assertEquals("€", text(page(setup, 1), R.id.tvCurrency));
        ((EditText) page(setup, 1).findViewById(R.id.txExset)).setText("2 500 ");
        assertEquals("2 500", prefs.getString("set_setup_allex", null));

        setup.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(setup.getString(R.string.str_default_cats), Shadows.shadowOf(done).getTitle().toString());
        // Reaching the dialog does not end setup by itself; only its positive button writes
        // set_toSetup and set_setup_accept and finishes the activity.
        assertFalse(setup.isFinishing());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, prefs.getInt("set_toSetup", 0));
        assertTrue(prefs.getBoolean("set_setup_accept", false));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void backAndSkipMoveThroughTheSteps() {
        SetupActivity setup = open();
        setup.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        // The skip link is hidden on the last step and shown again once the pager is back on the
        // first step.
        assertEquals(View.GONE, setup.findViewById(R.id.tvSkipAll).getVisibility());

        page(setup, 1).findViewById(R.id.img_back_but).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, setup.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.tvSkipAll).getVisibility());

        // skip goes to the last step and finishes from there
        setup.findViewById(R.id.tvSkipAll).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, setup.viewPager.getCurrentItem());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(setup.isFinishing());

        // back on the first step leaves setup
        SetupActivity again = start(SetupActivity.class);
        page(again, 0).findViewById(R.id.img_back_but).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void setupDoesNotRunAgainOnceDone() {
        // A stored sets_setuped of 1 makes the activity finish as soon as it starts.
        prefs.edit().putInt("sets_setuped", 1).commit();
        assertTrue(open().isFinishing());
    }
}
