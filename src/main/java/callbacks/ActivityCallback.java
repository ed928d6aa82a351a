package callbacks;

import com.qualero.wimm.main.MainActivity;

/**
 * Holds the main screen for the callbacks that need it.
 */
public final class ActivityCallback {
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
