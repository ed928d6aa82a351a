package theme;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of the accounts tour (MainActivity.showAccountsTour). Nothing is needed when it
 * starts.
 */
public final class ThemeColors implements OnSpotlightStartedListener {

    public static final ThemeColors INSTANCE = new ThemeColors();

    @Override
    public void onStarted() {
    }
}
