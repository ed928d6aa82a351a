/*
 * Robolectric test that checks the main screen reloads its categories when it returns from
 * settings after a restore. It edits the database file behind the running screen, then opens
 * settings and raises the restored flag before the result comes back.
 */
package com.qualero.wimm.main;

import static com.qualero.wimm.AccountScreensFixture.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;
import com.qualero.wimm.R;
import com.qualero.wimm.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRestoreTest {
    @Before
    public void setUp() {
        // Clears the static helper so no helper left from an earlier test is reused against this
        // test's fresh database.
        DatabaseHelper.instance = null;
    }

    @Test
    public void mainScreenReloadsAfterARestore() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0);
        // Marks setup as done and accepted, as the other main-screen tests do, so the screen opens
        // on its seeded data.
        prefs.edit().putInt("set_toSetup", 1).putBoolean("set_setup_accept", true).apply();
        MainActivity main = start(MainActivity.class);
        // Drains every intent already queued by the launch, so the later getNextStartedActivity
        // returns the settings intent and not an earlier one.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        int tiles = main.expenseRecycler.getAdapter().getItemCount();

        // a restore replaces the database file behind the screen's back
        SQLiteDatabase restored = SQLiteDatabase.openDatabase(main.getDatabasePath("wim_conf_database.db").getPath(), null, 0);
        // Every listed column is copied from an existing row, so the new category looks like a
        // real one except for its name.
        String columns = "cat_action,cat_realid,cat_order,cat_arch,cat_type,cat_cur_balance,cat_cur_budget_w,cat_cur_budget,"
                + "cat_cur_budget_y,cat_valute,cat_valute_w,cat_valute_y,cat_icon,cat_color";
        // Clones the first category of type 0, the type shown in expenseRecycler, under the name
        // "Restored"; the type is bound as the string "0".
        restored.execSQL("insert into tab_categories(cat_name," + columns + ") select ?," + columns
                + " from tab_categories where cat_type = ? limit 1", new Object[]{"Restored", "0"});
        restored.close();

        main.findViewById(R.id.tb_settings).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The flag is raised before the result arrives, standing in for what the settings screen
        // leaves after a restore.
        prefs.edit().putBoolean("set_bdrestored", true).apply();
        shadowOf(main).receiveResult(settings, 0, null);
        ShadowLooper.idleMainLooper();
        // The screen has to consume the flag and reset it to false, and its reload must pick up
        // the cloned row as exactly one more tile.
        assertFalse(prefs.getBoolean("set_bdrestored", true));
        assertEquals(tiles + 1, main.expenseRecycler.getAdapter().getItemCount());
    }
}
