/*
 * Spotlight start callback. onStarted reads a constant into a local chosen by kind and changes no
 * state. Any kind other than 0 takes the default branch.
 */
package app.listeners2;

import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.main.PlanningBudgetsActivity;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * No-op callbacks
 */
public final class SettingsCallback implements OnSpotlightStartedListener {
    // Callback kind
    public final int kind;

    public SettingsCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onStarted() {
        switch (kind) {
            case 0:
                int auto = MainActivity.REQUEST_CODE_BASE;
                break;
            default:
                int num = PlanningBudgetsActivity.DEFAULT_ZERO;
                break;
        }
    }
    /**
     * Shared instances for kind 0 and kind 1, so callers need not build new ones.
     */
    public static final SettingsCallback zero = new SettingsCallback(0),
    one = new SettingsCallback(1);
}
