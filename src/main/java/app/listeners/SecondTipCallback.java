/*
 * Runs when this accounts-screen spotlight tour ends and writes its own completion key into the
 * activity's prefs through PreferenceUtils, separate from the first tour's key.
 */
package app.listeners;

import com.qualero.wimm.AccountsTargetsActivity;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import app.prefs.PreferenceUtils;

/**
 * Once the tour ends, only "sets_tip2_3" is set to true.
 */
public final class SecondTipCallback implements OnSpotlightEndedListener {

    /**
     * Held only to reach its prefs when the tour ends.
     */
    public final AccountsTargetsActivity activity;

    public SecondTipCallback(AccountsTargetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEnded() {
        PreferenceUtils.putBoolean(activity.prefs, "sets_tip2_3", true);
    }
}
