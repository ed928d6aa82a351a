package tour;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of the holiday hint (MainActivity.showHolidayHint). Nothing is needed when it
 * starts.
 */
public final class HolidayHintStartListener implements OnSpotlightStartedListener {

    public static final HolidayHintStartListener INSTANCE = new HolidayHintStartListener();

    @Override
    public void onStarted() {
    }
}
