package theme;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;

/**
 * Ended listener of the accounts tour (MainActivity.showAccountsTour). The tour is shown on request
 * and records nothing when it ends.
 */
public final class ThemeAnimations implements OnSpotlightEndedListener {

    public static final ThemeAnimations INSTANCE = new ThemeAnimations();

    @Override
    public void onEnded() {
    }
}
