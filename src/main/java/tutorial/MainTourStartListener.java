package tutorial;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of the main tour shown while sets_tip1 is unset. Nothing is needed when it
 * starts.
 */
public final class MainTourStartListener implements OnSpotlightStartedListener {

    public static final MainTourStartListener INSTANCE = new MainTourStartListener();

    @Override
    public void onStarted() {
    }
}
