/*
 * Static getters and setters for app settings stored in MyApp.instance.settings, so MyApp.instance
 * must be set before any call. Writes use apply and are saved asynchronously. setSubscribed(true)
 * and setBuyOnce(true) also call setAdvEnabled(false); passing false leaves that flag as it is.
 */
package app.budget;

import android.util.Log;

import com.qualero.wimm.MyApp;

import currency.Currency2;

public final class SettingsPrefs {

    public static boolean isAdvEnabled() {
        // Defaults to true when never stored, as does the notification flag.
        return MyApp.instance.settings.getBoolean("sets_advEnab", true);
    }

    public static boolean isNotificationEnabled() {
        return MyApp.instance.settings.getBoolean("ttw_notification_enabled", true);
    }

    public static long getNotificationTime() {
        // Gives 0 when never stored; the unit is not fixed here.
        return MyApp.instance.settings.getLong("ttw_notification_time", 0);
    }

    public static int getCurrencyMain() {
        return MyApp.instance.settings.getInt("setsCurrencyMain", 0);
    }

    public static void setNotificationEnabled(boolean isEnabled) {
        MyApp.instance.settings.edit().putBoolean("ttw_notification_enabled", isEnabled).apply();
    }

    public static void setAdvEnabled(boolean isEnabled) {
        MyApp.instance.settings.edit().putBoolean("sets_advEnab", isEnabled).apply();
    }

    public static void setSubscribed(boolean isSubscribed) {
        MyApp.instance.settings.edit().putBoolean("isSubscribedCurrently", isSubscribed).apply();
        if (isSubscribed) setAdvEnabled(false);
    }

    public static void setBuyOnce(boolean isBuyOnce) {
        MyApp.instance.settings.edit().putBoolean("sets_isbuonce", isBuyOnce).apply();
        if (isBuyOnce) setAdvEnabled(false);
    }

    public static void setCurrencyMain(int code) {
        // The log message is built before the put, so an exception from findByNumericCode or
        // describe stops the value from being saved.
        Log.i("Setting main_currencry", code + " -> " + Currency2.findByNumericCode(code)
                .describe(MyApp.instance));
        MyApp.instance.settings.edit().putInt("setsCurrencyMain", code).apply();
    }
}
