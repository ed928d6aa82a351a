/*
 * When the spotlight on the analytics screen ends, stores true under "sets_tip5" in the activity's
 * preferences through PreferenceUtils.
 */
package app.listeners2;

import com.qualero.wimm.main.AnalyticsActivity;
import app.prefs.PreferenceUtils;
import com.qualero.wimm.spotlight.OnSpotlightEndedListener;

public final class TipShownListener implements OnSpotlightEndedListener {
    private final AnalyticsActivity activity;

    public TipShownListener(AnalyticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEnded() {
        PreferenceUtils.putBoolean(activity.prefs, "sets_tip5", true);
    }
}
