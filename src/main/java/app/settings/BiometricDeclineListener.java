package app.settings;

import android.content.DialogInterface;

import com.qualero.wimm.settings.LockSettingsActivity;

/**
 * "No" of the fingerprint offer after a new passcode: only the passcode unlocks the app, and the
 * lock setup closes.
 */
public final class BiometricDeclineListener implements DialogInterface.OnClickListener {
    public final LockSettingsActivity activity;

    public BiometricDeclineListener(LockSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.biometricEnabled = false;
        activity.preferences.edit().putBoolean("sets_isbio", false).apply();
        activity.finish();
    }
}
