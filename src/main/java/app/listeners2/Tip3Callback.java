package app.listeners2;

import com.qualero.wimm.main.TransactionActivity;

import tips.ReadyCallback;
import utils.PreferenceUtils;

/**
 * Callback after showing tip
 */
public final class Tip3Callback implements ReadyCallback {
    // Parent activity
    public final TransactionActivity activity;

    public Tip3Callback(TransactionActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores sets_tip3 as true in settingsPrefs once the tip is finished.
     */
    @Override
    public void onReady() {
        PreferenceUtils.putBoolean(activity.settingsPrefs, "sets_tip3", true);
    }
}
