package app.settings;

import android.content.DialogInterface;

import com.qualero.wimm.settings.LockSettingsActivity;

/**
 * "Yes" of the remove-passcode question: "-x" is the stored marker for no passcode, so the app no
 * longer locks; fingerprint unlock goes with it. The screen closes.
 */
public final class DeletePasscodeListener implements DialogInterface.OnClickListener {
    public final LockSettingsActivity activity;

    public DeletePasscodeListener(LockSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.preferences.edit().putString("sets_pwr", "-x").putBoolean("sets_isbio", false).apply();
        activity.finish();
    }
}
