package help;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Listener of the help-menu hints: ended listener of the first accounts hint of the main screen,
 * started listener of the accounts screen's help tour. Neither records anything.
 */
public final class HelpTextStyle implements OnSpotlightStartedListener, OnSpotlightEndedListener {

    public static final HelpTextStyle INSTANCE = new HelpTextStyle();

    @Override
    public void onStarted() {
    }

    @Override
    public void onEnded() {
    }
}
