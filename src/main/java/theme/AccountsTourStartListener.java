package theme;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of the accounts tour (MainActivity.showAccountsTour). Nothing is needed when it
 * starts.
 */
public final class AccountsTourStartListener implements OnSpotlightStartedListener {

    public static final AccountsTourStartListener INSTANCE = new AccountsTourStartListener();

    @Override
    public void onStarted() {
    }
}
