package app.tip;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of the planning screen's budget tip. Nothing is needed when it starts.
 */
public final class AnimationConstants implements OnSpotlightStartedListener {

    public static final AnimationConstants DEFAULT_EASING = new AnimationConstants();

    @Override
    public void onStarted() {
    }
}
