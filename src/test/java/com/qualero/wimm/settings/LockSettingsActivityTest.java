/*
 * Robolectric tests of the passcode screen LockSettingsActivity and of when the app starts it.
 * Codes are typed through the digit buttons, and the stored code is read back from the sets_pwr
 * preference, Base64 encoded. The tests cover setting a code twice, unlocking, and changing or
 * deleting it with tp 1. They also cover the fingerprint offer after a new code and the lock on
 * resume of SettingsActivity and at MainActivity start, and that with sets_advEnab true the screen
 * closes and nothing starts it.
 */
package com.qualero.wimm.settings;

import static com.qualero.wimm.AccountScreensFixture.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import app.database.DatabaseHelper;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockSettingsActivityTest {
    /**
     * Indexed by digit value, so DIGITS[c - '0'] maps the characters '0' to '9' to their buttons.
     * Any other character gives an index outside the array.
     */
    private static final int[] DIGITS = {R.id.button_zero, R.id.button_one, R.id.button_two, R.id.button_three,
            R.id.button_four, R.id.button_five, R.id.button_six, R.id.button_seven, R.id.button_eight, R.id.button_nine};
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        DatabaseHelper.instance = null;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0);
    }

    private void storeCode(String code) {
        // Stores the code as the tests read it back: the string's bytes in the default charset,
        // Base64 encoded with flags 0.
        prefs.edit().putString("sets_pwr", Base64.encodeToString(code.getBytes(), 0)).apply();
    }

    /**
     * Sets what the shadow BiometricManager reports for canAuthenticate, which decides whether a
     * fingerprint offer follows a newly set code.
     */
    private static void biometrics(boolean available) {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(available);
    }

    private static LockSettingsActivity open(Intent intent) {
        LockSettingsActivity a = start(LockSettingsActivity.class, intent);
        return a;
    }

    private static void type(LockSettingsActivity a, String code) {
        for (char c : code.toCharArray()) {
            a.findViewById(DIGITS[c - '0']).performClick();
        }
        // Idling the main looper runs any work the clicks posted before the test reads the screen.
        ShadowLooper.idleMainLooper();
    }

    private static String text(LockSettingsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newCodeIsEnteredTwiceAndStored() {
        biometrics(false);
        LockSettingsActivity a = open(new Intent());
        assertEquals(a.getString(R.string.passcode_protection), a.getTitle().toString());
        type(a, "12");
        // The display shows four places, with underscores for those not yet entered.
        assertEquals("12__", text(a, R.id.textView_pss));
        // button_clear removes only the last digit: "12__" becomes "1___".
        a.findViewById(R.id.button_clear).performClick();
        assertEquals("1___", text(a, R.id.textView_pss));
        // Typing 234 after the remaining 1 completes 1234, and the screen asks for the code a
        // second time.
        type(a, "234");
        assertEquals(a.getString(R.string.reenter_your_pass_code), text(a, R.id.textView_tll));
        // 1235 does not match 1234, so the error text shows and nothing is stored; "-x" is the
        // default that comes back while sets_pwr is absent.
        type(a, "1235");
        assertEquals(a.getString(R.string.str_lock_er5), text(a, R.id.textView_tll));
        assertEquals("-x", prefs.getString("sets_pwr", "-x"));
        assertFalse(a.isFinishing());
        // after a mismatch the code is asked for anew, twice
        type(a, "5678");
        type(a, "5678");
        // Once two matching entries are made, the stored value decodes to the typed code and the
        // screen finishes.
        assertEquals("5678", new String(Base64.decode(prefs.getString("sets_pwr", "-x"), 0)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void storedCodeUnlocksAndBackIsBlocked() {
        storeCode("4321");
        LockSettingsActivity a = open(new Intent());
        assertEquals(a.getString(R.string.enter_passcode), a.getTitle().toString());
        // With a code stored and no tp, the delete button is not visible.
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.button_delete).getVisibility());
        // Back must not close the screen while a code is being asked for.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        type(a, "4320");
        // A wrong code shows the str_lock_error toast and keeps the screen open.
        assertEquals(a.getString(R.string.str_lock_error), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        type(a, "4321");
        assertTrue(a.isFinishing());
    }

    @Test
    public void codeIsChangedOrDeletedFromSettings() {
        storeCode("4321");
        biometrics(false);
        // With tp 1 the screen is titled change_password, and the new code is entered twice
        // without first typing the old one.
        LockSettingsActivity a = open(new Intent().putExtra("tp", 1));
        assertEquals(a.getString(R.string.change_password), a.getTitle().toString());
        type(a, "9999");
        type(a, "9999");
        assertTrue(a.isFinishing());
        assertEquals("9999", new String(Base64.decode(prefs.getString("sets_pwr", "-x"), 0)));

        LockSettingsActivity b = open(new Intent().putExtra("tp", 1));
        // Once a code exists, tp 1 shows the delete button. Confirming its dialog removes sets_pwr
        // and finishes the screen.
        assertEquals(View.VISIBLE, b.findViewById(R.id.button_delete).getVisibility());
        b.findViewById(R.id.button_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("-x", prefs.getString("sets_pwr", ""));
        assertTrue(b.isFinishing());
    }

    @Test
    public void fingerprintIsOfferedWhereTheDeviceHasOne() {
        // With biometrics available, the screen stays open after the second matching entry and
        // shows the str_lock_s7 offer instead of finishing.
        biometrics(true);
        LockSettingsActivity a = open(new Intent());
        type(a, "1111");
        type(a, "1111");
        assertFalse(a.isFinishing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.str_lock_s7), shadowOf(offer).getTitle());
        // Declining the offer stores sets_isbio false, and only then does the screen finish.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("sets_isbio", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void appLocksAfterTenSecondsAwayAndAtStart() {
        storeCode("4321");
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        // A pause followed straight away by resume must not start the lock screen.
        c.pause();
        c.resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        c.pause();
        // Setting sets_pwr_delay ten seconds in the past makes the next resume start
        // LockSettingsActivity.
        prefs.edit().putLong("sets_pwr_delay", System.currentTimeMillis() - 10000).apply();
        c.resume();
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockSettingsActivity.class.getName(), lock.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started;
        boolean locked = false;
        // MainActivity can start more than one activity during setup, so the loop drains every
        // started intent and passes if any of them is the lock screen.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            locked |= LockSettingsActivity.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(locked);
    }

    @Test
    public void lockIsPremiumOnly() {
        storeCode("4321");
        prefs.edit().putBoolean("sets_advEnab", true).apply();
        // With sets_advEnab true the lock screen finishes right after start, even with a code
        // stored.
        assertTrue(open(new Intent()).isFinishing());
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        c.pause();
        // Even sixty seconds away does not start the lock while sets_advEnab is true.
        prefs.edit().putLong("sets_pwr_delay", System.currentTimeMillis() - 60000).apply();
        c.resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
