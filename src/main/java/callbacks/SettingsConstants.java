package callbacks;

import app.budget.AutoStartDialogs;

/**
 * "No" of the autostart offer opened from the settings. Autostart is optional, so declining it
 * leaves every setting as it is; the dialog closes by itself.
 */
public final class SettingsConstants implements AutoStartDialogs.CancelCallback {
    public static final SettingsConstants INSTANCE = new SettingsConstants();

    @Override
    public void onCancel() {
    }
}
