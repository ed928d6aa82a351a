package hints;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;

/**
 * Ended listener of the holiday hint. Its flag set_zvvvv44 is stored before the hint is built, so
 * nothing is left to do when it ends.
 */
public final class HintListener implements OnSpotlightEndedListener {

    public static final HintListener INSTANCE = new HintListener();

    @Override
    public void onEnded() {
    }
}
