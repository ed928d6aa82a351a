package app.help;

import com.qualero.wimm.AccountsTargetsActivity;
import com.qualero.wimm.spotlight.OnSpotlightEndedListener;

/**
 * Ended listener of the accounts screen's help tour, opened from its help button. The tour is
 * shown on request, so nothing is recorded when it ends.
 */
public final class HelpDismissListener implements OnSpotlightEndedListener {

    public final AccountsTargetsActivity activity;

    public HelpDismissListener(AccountsTargetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnded() {
    }
}
