package app.listeners;

import com.qualero.wimm.AccountsTargetsActivity;

import app.chart.ReadyCallback;
import app.prefs.PreferenceUtils;

/**
 * Once the renderer reports ready, only "sets_tip2_3" is set to true.
 */
public final class SecondTipCallback implements ReadyCallback {

    public final AccountsTargetsActivity activity;

    public SecondTipCallback(AccountsTargetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady() {
        PreferenceUtils.putBoolean(activity.prefs, "sets_tip2_3", true);
    }
}
