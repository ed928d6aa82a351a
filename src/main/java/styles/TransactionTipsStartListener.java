package styles;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of TransactionActivity's first-use tips. Nothing is needed when they start.
 */
public final class TransactionTipsStartListener implements OnSpotlightStartedListener {

    @Override
    public void onStarted() {
    }
}
