/*
 * When the spotlight tip ends, sets sets_tip4_n to true in settingsPrefs through PreferenceUtils.
 */
package app.listeners2;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import app.prefs.PreferenceUtils;

import com.qualero.wimm.main.PlanningBudgetsActivity;

public final class PlanningTipCloseListener implements OnSpotlightEndedListener {

    public final PlanningBudgetsActivity activity;

    public PlanningTipCloseListener(PlanningBudgetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnded() {
        PlanningBudgetsActivity a = activity;
        PreferenceUtils.putBoolean(a.settingsPrefs, "sets_tip4_n", true);
    }
}
