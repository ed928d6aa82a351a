package app.settings;

import android.content.DialogInterface;

import com.qualero.wimm.settings.LockSettingsActivity;

/**
 * "Yes" of the fingerprint offer after a new passcode: fingerprint unlock stays allowed and the
 * lock setup closes.
 */
public final class BiometricConfirmListener implements DialogInterface.OnClickListener {
    public final LockSettingsActivity activity;

    public BiometricConfirmListener(LockSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.biometricEnabled = true;
        activity.preferences.edit().putBoolean("sets_isbio", true).apply();
        activity.finish();
    }
}
