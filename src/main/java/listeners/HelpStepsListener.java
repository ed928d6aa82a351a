package listeners;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of the single-step help tours of the main screen (toolbar tour, balance hint).
 * Nothing is needed when they start.
 */
public final class HelpStepsListener implements OnSpotlightStartedListener {

    public static final HelpStepsListener INSTANCE = new HelpStepsListener();

    @Override
    public void onStarted() {
    }
}
