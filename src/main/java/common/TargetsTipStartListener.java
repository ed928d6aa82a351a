package common;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of the accounts screen's second tip (targets). Nothing is needed when it
 * starts; its ended listener records the tip.
 */
public final class TargetsTipStartListener implements OnSpotlightStartedListener {

    public static final TargetsTipStartListener helpTipListener = new TargetsTipStartListener();

    @Override
    public void onStarted() {
    }
}
