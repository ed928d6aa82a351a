/*
 * Checks the app-wide lock that sends a resumed screen to the passcode screen. Each step leaves a
 * screen and comes back through awayFor, then reads which activity, if any, the application was
 * asked to start.
 */
package com.qualero.wimm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.SharedPreferences;
import app.database.DatabaseHelper;
import com.qualero.wimm.settings.HelpSettingsActivity;
import com.qualero.wimm.settings.LockSettingsActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The database singleton is cleared so it does not carry over from an earlier test; the
        // preferences come from the running application object.
        DatabaseHelper.instance = null;
        prefs = MyApp.instance.settings;
    }

    private static Intent nextStarted() {
        // Each call takes the next queued start, so a start is seen only once; null means nothing
        // was started.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Leaves the screen and comes back after the given time away. */
    private void awayFor(ActivityController<?> screen, long millis) {
        screen.pause().stop();
        // Lowering sets_pwr_delay by millis makes the resume see the screen as left that long ago,
        // without the test having to wait.
        prefs.edit().putLong("sets_pwr_delay", prefs.getLong("sets_pwr_delay", 0) - millis).commit();
        screen.restart().start().resume();
    }

    @Test
    public void resumeLocksOnlyAfterTenSecondsAwayWithACodeAndNeverOverTheLockScreen() {
        prefs.edit().putString("sets_pwr", "1234").putBoolean("sets_advEnab", false).commit();
        ActivityController<HelpSettingsActivity> screen = Robolectric.buildActivity(HelpSettingsActivity.class).setup();
        assertNull(nextStarted());

        // 9000 ms stays under the ten-second limit; the following 10000 ms reaches it.
        awayFor(screen, 9000);
        assertNull(nextStarted());

        awayFor(screen, 10000);
        Intent lock = nextStarted();
        assertEquals(LockSettingsActivity.class.getName(), lock.getComponent().getClassName());
        // Only the NEW_TASK bit is masked and compared, so other flags on the lock intent do not
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // the lock screen itself is never locked, nor is anything without a passcode
        ActivityController<LockSettingsActivity> lockScreen = Robolectric.buildActivity(LockSettingsActivity.class).setup();
        // Discards whatever the lock screen started during setup, so the next check sees only what
        // its own resume starts.
        nextStarted();
        awayFor(lockScreen, 60000);
        assertNull(nextStarted());
        prefs.edit().remove("sets_pwr").commit();
        awayFor(screen, 60000);
        assertNull(nextStarted());
    }
}
