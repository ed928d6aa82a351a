package callbacks;

import app.budget.AutoStartDialogs;

/**
 * "No" of the autostart offer opened from the settings. Autostart is optional, so declining it
 * leaves every setting as it is; the dialog closes by itself.
 */
public final class AutostartDeclineCallback implements AutoStartDialogs.CancelCallback {
    public static final AutostartDeclineCallback INSTANCE = new AutostartDeclineCallback();

    @Override
    public void onCancel() {
    }
}
