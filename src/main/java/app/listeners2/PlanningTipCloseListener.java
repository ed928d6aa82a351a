package app.listeners2;

import app.chart.ReadyCallback;
import app.prefs.PreferenceUtils;

import com.qualero.wimm.main.PlanningBudgetsActivity;

public final class PlanningTipCloseListener implements ReadyCallback {

    public final PlanningBudgetsActivity activity;

    public PlanningTipCloseListener(PlanningBudgetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        PlanningBudgetsActivity a = activity;
        // Sets sets_tip4_n to true once this callback fires.
        PreferenceUtils.putBoolean(a.settingsPrefs, "sets_tip4_n", true);
    }
}
