/*
 * Tests the intro screen on its own: the slides turning by themselves, the end of the slide show,
 * the two browser links and the hand-off to setup. Each test starts from a freshly built and
 * resumed intro. Its slide timer is cancelled after every test so that no timer thread outlives
 * the test.
 */
package com.qualero.wimm.onboarding;

import static com.qualero.wimm.AccountScreensFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import app.database.DatabaseHelper;
import app.setup.IntroAutoScroller;
import com.qualero.wimm.R;
import java.util.Timer;
import java.util.TimerTask;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private SharedPreferences prefs;
    private ActivityController<IntroActivity> controller;
    private IntroActivity intro;

    @Before
    public void setUp() {
        DatabaseHelper.instance = null;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0);
        // setup() creates, starts and resumes the activity, which also starts its slide timer.
        controller = Robolectric.buildActivity(IntroActivity.class).setup();
        intro = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopTimer() {
        // A test may have replaced the timer, so whichever timer is current at the end is the one
        // cancelled.
        if (intro.trialTimer != null) {
            intro.trialTimer.cancel();
        }
    }

    private String slideTitle() {
        // Searches the whole window, reached through the pager's first child, and returns the
        // first tvTitle found.
        return ((TextView) intro.viewPager.getChildAt(0).getRootView().findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void slidesTurnByThemselves() throws InterruptedException {
        assertEquals(5, intro.viewPager.getAdapter().getCount());
        assertEquals(0, intro.viewPager.getCurrentItem());
        assertEquals(intro.getString(R.string.discover), slideTitle());
        // Polls until the timer has moved the pager. The next line checks that it moved exactly
        // one slide.
        waitFor(() -> intro.viewPager.getCurrentItem() != 0);
        assertEquals(1, intro.viewPager.getCurrentItem());
    }

    @Test
    public void afterTheLastSlideTheShowGoesBackToTheFirstAndStops() {
        // The running timer is replaced with an idle one, so the slides only turn when run() is
        // called by hand, and the cancel can be checked afterwards.
        intro.trialTimer.cancel();
        intro.trialTimer = new Timer();
        intro.viewPager.setCurrentItem(4, false);
        IntroAutoScroller scroller = new IntroAutoScroller(intro);
        // On the last slide (index 4), the first two ticks leave the pager where it is.
        for (int tick = 0; tick < 2; tick++) {
            scroller.run();
            assertEquals(4, intro.viewPager.getCurrentItem());
        }
        // The third tick goes back to slide 0.
        scroller.run();
        assertEquals(0, intro.viewPager.getCurrentItem());
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled, so the
            // exception shows that the scroller stopped the intro's timer.
            intro.trialTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the slide timer still runs");
        } catch (IllegalStateException stopped) {
            // cancelled
        }
    }

    @Test
    public void termsAndPrivacyOpenInTheBrowser() {
        intro.findViewById(R.id.tvTos).performClick();
        Intent terms = Shadows.shadowOf(intro).getNextStartedActivity();
        intro.findViewById(R.id.tvPrivacyPolicy).performClick();
        Intent privacy = Shadows.shadowOf(intro).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertNotNull(terms.getData());
        // Both links open a web view intent, and each opens a different address.
        assertFalse(terms.getData().equals(privacy.getData()));
    }

    @Test
    public void nextOpensSetupAndTheIntroClosesOnceSetupIsDone() {
        intro.findViewById(R.id.btnNext).performClick();

        Intent setup = Shadows.shadowOf(intro).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
        // Pressing Next records that the intro was seen and that the terms were accepted.
        assertEquals(1, prefs.getInt("set_toIntroed", 0));
        assertTrue(prefs.getBoolean("set_setup_accept", false));
        // it stays behind setup, so back from setup returns to it
        assertFalse(intro.isFinishing());

        // Setting set_toSetup to 1 between pause and resume makes it look as if setup has
        // finished, and the intro then finishes on resume.
        controller.pause();
        prefs.edit().putInt("set_toSetup", 1).commit();
        controller.resume();
        assertTrue(intro.isFinishing());
    }
}
