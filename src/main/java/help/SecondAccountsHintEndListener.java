package help;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;

/**
 * Ended listener of the second accounts hint of the main screen's help menu. The hint is shown on
 * request and records nothing when it ends.
 */
public final class SecondAccountsHintEndListener implements OnSpotlightEndedListener {

    public static final SecondAccountsHintEndListener INSTANCE = new SecondAccountsHintEndListener();

    @Override
    public void onEnded() {
    }
}
