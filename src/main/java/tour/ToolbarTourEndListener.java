package tour;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;

/**
 * Ended listener of the toolbar tour (MainActivity.showToolbarTour). The tour is shown on request
 * and records nothing when it ends.
 */
public final class ToolbarTourEndListener implements OnSpotlightEndedListener {

    public static final ToolbarTourEndListener INSTANCE = new ToolbarTourEndListener();

    @Override
    public void onEnded() {
    }
}
