package tour;

import com.qualero.wimm.spotlight.OnSpotlightStartedListener;

/**
 * Started listener of the holiday hint (MainActivity.showHolidayHint). Nothing is needed when it
 * starts.
 */
public final class UiConstants implements OnSpotlightStartedListener {

    public static final UiConstants INSTANCE = new UiConstants();

    @Override
    public void onStarted() {
    }
}
