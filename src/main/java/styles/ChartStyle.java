package styles;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of TransactionActivity's first-use tips. Nothing is needed when they start.
 */
public final class ChartStyle implements OnSpotlightStartedListener {

    @Override
    public void onStarted() {
    }
}
