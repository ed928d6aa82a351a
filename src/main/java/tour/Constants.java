package tour;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;

/**
 * Ended listener of the toolbar tour (MainActivity.showToolbarTour). The tour is shown on request
 * and records nothing when it ends.
 */
public final class Constants implements OnSpotlightEndedListener {

    public static final Constants INSTANCE = new Constants();

    @Override
    public void onEnded() {
    }
}
