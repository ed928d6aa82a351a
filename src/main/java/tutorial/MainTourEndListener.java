package tutorial;

import android.content.SharedPreferences;

import com.qualero.wimm.MyApp;
import com.qualero.wimm.spotlight.OnSpotlightEndedListener;

/**
 * Ended listener of the main tour shown while sets_tip1 is unset: records that the tour has been
 * seen, in the settings MainActivity reads sets_tip1 from.
 */
public final class MainTourEndListener implements OnSpotlightEndedListener {

    public static final MainTourEndListener INSTANCE = new MainTourEndListener();

    @Override
    public void onEnded() {
        SharedPreferences.Editor editor = MyApp.instance.settings.edit();
        editor.putBoolean("sets_tip1", true);
        editor.apply();
    }
}
