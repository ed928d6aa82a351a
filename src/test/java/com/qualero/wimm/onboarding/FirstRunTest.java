/*
 * Drives the first launch of the app through its real screens and checks what ends up in the
 * database, the settings and the main screen. Later tests skip the screens: they set the
 * "SettingsData" flags directly, start the main screen and inspect the activity it asks to start
 * next. Both routes read the database through the query helper and check its text against expected
 * rows.
 */
package com.qualero.wimm.onboarding;

import static com.qualero.wimm.AccountScreensFixture.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.EditText;
import app.database.DatabaseHelper;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.settings.LockSettingsActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The first start (main screen, intro, setup, back to a seeded main screen) and the starts after it.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Preferences file the onboarding screens read and write. Mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        DatabaseHelper.instance = null;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0);
    }

    /**
     * Flattens a result set to text: the columns of a row are joined with single spaces and each
     * row ends with a newline. For example, a single row with 16 and 26 becomes "16 26\n", and an
     * empty result gives "".
     */
    private static String query(String sql) {
        StringBuilder rows = new StringBuilder();
        try (Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    rows.append(i == 0 ? "" : " ").append(c.getString(i));
                }
                rows.append('\n');
            }
        }
        return rows.toString();
    }

    /**
     * Takes the oldest activity start the application has recorded and not yet returned. Returns
     * null when there is none.
     */
    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aNewInstallGoesThroughIntroAndSetupToASeededMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent toIntro = nextStarted();
        assertEquals(IntroActivity.class.getName(), toIntro.getComponent().getClassName());
        // The main screen is paused and stopped here, as it would be when the intro covers it, so
        // that it can be restarted at the end of the test.
        main.pause().stop();

        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, toIntro).setup();
        // The slide timer is cancelled so that the slides do not turn while the buttons are
        // pressed.
        intro.get().trialTimer.cancel();
        intro.get().findViewById(R.id.btnNext).performClick();
        Intent toSetup = nextStarted();
        intro.pause().stop();

        ActivityController<SetupActivity> setup = Robolectric.buildActivity(SetupActivity.class, toSetup).setup();
        ShadowLooper.idleMainLooper();
        setup.get().findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        EditText expense = setup.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pagerIntroSlider + ":1").getView().findViewById(R.id.txExset);
        // The amount is typed with a space as a thousands separator. Seeding still reads it as
        // 2000.
        expense.setText("2 000");
        setup.get().findViewById(R.id.btnNext).performClick();
        // This third Next opens a confirmation dialog. The line below confirms it with the
        // positive button, which finishes setup.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(setup.get().isFinishing());
        setup.pause().stop().destroy();

        // Once setup is done, the intro closes itself on its next resume instead of showing again.
        intro.restart().start().resume();
        assertTrue(intro.get().isFinishing());
        intro.pause().stop().destroy();
        main.restart().start().resume();
        ShadowLooper.idleMainLooper();

        // eleven expense categories with the default shares of 2000, five income categories
        assertEquals("500.0\n200.0\n300.0\n200.0\n100.0\n600.0\n100.0\n0\n0\n0\n0\n",
                query("select cat_cur_budget from tab_categories where cat_type = 0 order by cat_order desc"));
        // Five income categories plus the eleven expense categories above make 16, which matches
        // the 16 budget rows counted next.
        assertEquals("5\n", query("select count(*) from tab_categories where cat_type = 1"));
        assertEquals("16 26\n", query("select (select count(*) from tab_budgets), (select count(*) from tab_tags)"));
        // both accounts in the device's currency (US dollar, code 1)
        assertEquals("1 " + main.get().getString(R.string.str_preload_17) + " 0\n1 " + main.get().getString(R.string.str_preload_18) + " 0\n",
                query("select acc_action, acc_name, acc_balance from tab_accounts order by acc_order"));
        // The min and max are taken over every pair of a category and a budget, so "1 1 1" means
        // every category and every budget uses currency 1.
        assertEquals("1 1 1\n", query("select min(cat_valute), max(cat_valute), min(budget_cat_valute) from tab_categories, tab_budgets"));
        // After seeding, set_toSetup is back to 0 and sets_setuped is 1, so a later start does not
        // seed again.
        assertEquals(0, prefs.getInt("set_toSetup", -1));
        assertEquals(1, prefs.getInt("sets_setuped", -1));
        // the main screen shows them
        assertEquals(3, main.get().viewPager.getAdapter().getCount());
        assertEquals(12, main.get().expenseAdapter.getItemCount());
    }

    @Test
    public void seedingReadsTheExpenseWithOrWithoutSpacesAndIgnoresAnythingElse() {
        // With the space dropped, "1 000" reads as 1000, and category 1 gets 250, a quarter of it.
        prefs.edit().putInt("set_toSetup", 1).putString("set_setup_allex", "1 000").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("250.0\n", query("select cat_cur_budget from tab_categories where _id = 1"));

        // seeding runs again only while there is no account
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("delete from tab_accounts");
        prefs.edit().putInt("set_toSetup", 1).putString("set_setup_allex", "lots").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // "lots" is not a number, so no category gets a positive budget.
        assertEquals("0\n", query("select count(*) from tab_categories where cast(cat_cur_budget as real) > 0"));
        // The categories are seeded again, but the count stays at 16 rather than growing to 32.
        assertEquals("16\n", query("select count(*) from tab_categories"));
    }

    /**
     * Leaves the app in the state of a finished setup with data: setup flagged as accepted, one
     * seeded start and one transaction. Activity starts recorded so far are then cleared, so later
     * asserts only see new ones.
     */
    private void finishedSetupWithData() {
        prefs.edit().putInt("set_toSetup", 1).putBoolean("set_setup_accept", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        insert("tab_transactions", "tr_acc_id", 1, "tr_cat_id", 1, "tr_sum", "-5", "tr_date", System.currentTimeMillis());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void laterStartsGoStraightToTheMainScreenOrThroughTheLock() {
        finishedSetupWithData();

        Robolectric.buildActivity(MainActivity.class).setup();
        // With no password and setup accepted, the main screen starts nothing else.
        assertNull(nextStarted());

        // Once a password is stored under sets_pwr, each start goes through the lock screen first.
        prefs.edit().putString("sets_pwr", "1234").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LockSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Only the lock screen is started, with no intro after it.
        assertNull(nextStarted());

        // data but setup never accepted: the intro comes back
        prefs.edit().remove("sets_pwr").putBoolean("set_setup_accept", false).commit();
        // The transaction is still there, but with set_setup_accept false the intro is shown
        // again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
