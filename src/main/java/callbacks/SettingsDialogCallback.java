package callbacks;

import com.qualero.wimm.settings.SettingsActivity;

import app.budget.AutoStartDialogs;

/**
 * "No" of the notification-access dialog opened from the settings: without that access auto input
 * cannot work, so its switch is turned off (AutoParseSwitchListener stores the change).
 */
public final class SettingsDialogCallback implements AutoStartDialogs.CancelCallback {
    public final SettingsActivity activity;

    public SettingsDialogCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.autoParseSwitch.setChecked(false);
    }
}
