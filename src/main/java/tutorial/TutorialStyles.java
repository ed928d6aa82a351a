package tutorial;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;

/**
 * Ended listener of the main tour when it is opened again from the help menu. sets_tip1 is already
 * set, so nothing is recorded.
 */
public final class TutorialStyles implements OnSpotlightEndedListener {

    public static final TutorialStyles INSTANCE = new TutorialStyles();

    @Override
    public void onEnded() {
    }
}
