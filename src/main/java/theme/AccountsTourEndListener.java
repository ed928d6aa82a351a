package theme;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;

/**
 * Ended listener of the accounts tour (MainActivity.showAccountsTour). The tour is shown on request
 * and records nothing when it ends.
 */
public final class AccountsTourEndListener implements OnSpotlightEndedListener {

    public static final AccountsTourEndListener INSTANCE = new AccountsTourEndListener();

    @Override
    public void onEnded() {
    }
}
