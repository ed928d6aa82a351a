package tutorial;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;

/**
 * Ended listener of the main tour when it is opened again from the help menu. sets_tip1 is already
 * set, so nothing is recorded.
 */
public final class MainTourRepeatEndListener implements OnSpotlightEndedListener {

    public static final MainTourRepeatEndListener INSTANCE = new MainTourRepeatEndListener();

    @Override
    public void onEnded() {
    }
}
