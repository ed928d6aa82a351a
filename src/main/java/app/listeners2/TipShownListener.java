package app.listeners2;

import com.qualero.wimm.main.AnalyticsActivity;
import prefs.PreferenceUtils;
import callbacks.ReadyCallback;

/**
 * Callback that saves "sets_tip5" as true in the activity's preferences.
 */
public final class TipShownListener implements ReadyCallback {
    private final AnalyticsActivity activity;

    public TipShownListener(AnalyticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void markTipShown() {
        // Stored in the same preferences that the activity reads.
        PreferenceUtils.saveBoolean(activity.preferences, "sets_tip5", true);
    }
}
