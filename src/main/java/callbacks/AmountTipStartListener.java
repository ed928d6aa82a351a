package callbacks;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of the amount tip TransactionActivity shows in learning mode. Nothing is needed
 * when it starts.
 */
public final class AmountTipStartListener implements OnSpotlightStartedListener {

    @Override
    public void onStarted() {
    }
}
