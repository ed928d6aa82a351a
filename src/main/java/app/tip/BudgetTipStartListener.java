package app.tip;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of the planning screen's budget tip. Nothing is needed when it starts.
 */
public final class BudgetTipStartListener implements OnSpotlightStartedListener {

    public static final BudgetTipStartListener INSTANCE = new BudgetTipStartListener();

    @Override
    public void onStarted() {
    }
}
