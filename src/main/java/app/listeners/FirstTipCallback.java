/*
 * Runs when the accounts-screen spotlight tour ends and records the flag in the activity's prefs
 * through PreferenceUtils.
 */
package app.listeners;

import com.qualero.wimm.AccountsTargetsActivity;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import app.prefs.PreferenceUtils;

/**
 * Once the tour ends, only "sets_tip2" is set to true.
 */
public final class FirstTipCallback implements OnSpotlightEndedListener {

    /**
     * Held only to reach its prefs when the tour ends.
     */
    public final AccountsTargetsActivity activity;

    public FirstTipCallback(AccountsTargetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEnded() {
        PreferenceUtils.putBoolean(activity.prefs, "sets_tip2", true);
    }
}
