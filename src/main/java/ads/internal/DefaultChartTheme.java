package ads.internal;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Listener of two tours that need nothing at one end: the started listener of the statistics help
 * tour (AnalyticsActivity) and the ended listener of the amount tip in TransactionActivity's
 * learning mode.
 */
public final class DefaultChartTheme implements OnSpotlightStartedListener, OnSpotlightEndedListener {

    @Override
    public void onStarted() {
    }

    @Override
    public void onEnded() {
    }
}
