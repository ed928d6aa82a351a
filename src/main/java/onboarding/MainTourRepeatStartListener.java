package onboarding;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of the main tour when it is opened again from the help menu (sets_tip1 already
 * set). Nothing is needed when it starts.
 */
public final class MainTourRepeatStartListener implements OnSpotlightStartedListener {

    public static final MainTourRepeatStartListener INSTANCE = new MainTourRepeatStartListener();

    @Override
    public void onStarted() {
    }
}
