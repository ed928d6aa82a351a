/*
 * When a spotlight tip on the transaction screen ends, marks it as seen by saving sets_tip3 as
 * true in the activity's settingsPrefs through PreferenceUtils.
 */
package app.listeners2;

import com.qualero.wimm.main.TransactionActivity;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import app.prefs.PreferenceUtils;

/**
 * Callback after showing tip
 */
public final class Tip3Callback implements OnSpotlightEndedListener {
    // Parent activity
    public final TransactionActivity activity;

    public Tip3Callback(TransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnded() {
        PreferenceUtils.putBoolean(activity.settingsPrefs, "sets_tip3", true);
    }
}
