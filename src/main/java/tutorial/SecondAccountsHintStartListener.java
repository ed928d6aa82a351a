package tutorial;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of the second accounts hint of the main screen's help menu. Nothing is needed
 * when it starts.
 */
public final class SecondAccountsHintStartListener implements OnSpotlightStartedListener {

    public static final SecondAccountsHintStartListener INSTANCE = new SecondAccountsHintStartListener();

    @Override
    public void onStarted() {
    }
}
