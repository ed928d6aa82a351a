package help;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Listener of the tours that need nothing at one end: ended listener of the first accounts hint of
 * the main screen, started listener of the accounts screen's help tour; also the started listener
 * of the statistics help tour and the ended listener of TransactionActivity's learning-mode amount
 * tip. None of them records anything.
 */
public final class NoOpTourListener implements OnSpotlightStartedListener, OnSpotlightEndedListener {

    public static final NoOpTourListener INSTANCE = new NoOpTourListener();

    @Override
    public void onStarted() {
    }

    @Override
    public void onEnded() {
    }
}
