package app.prefs;

import android.content.SharedPreferences;

public final class PreferenceUtils {

    /**
     * Writes one flag; apply saves it asynchronously.
     */
    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
