package app.autoservice;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.qualero.wimm.R;
import com.qualero.wimm.services.NotificationParser;

/**
 * Status of the notification parser for the settings and main screens: -1 auto input is off, -2
 * the app has no notification access, -3 the parser service is not running. With a negative
 * delay only the state is read: 1 when the system has the listener bound, 0 when it does not.
 * Otherwise a self-test starts and 0 is returned: a test notification, which the listener answers
 * with the NLService_Status broadcast "parse_status", and after delay ms the "check_service"
 * command, which the service answers with "check_Status". A "check_Status" reply with no
 * "parse_status" before it means the listener is on hold.
 */
public final class AutoServiceChecker {
    public static final int TEST_NOTIFICATION_ID = 29456;

    public static int check(Context context, int delay) {
        final Context app = context.getApplicationContext();
        if (!app.getSharedPreferences("SettingsData", 0).getBoolean("set_autoparse", false)) {
            return -1;
        }
        if (!NotificationManagerCompat.getEnabledListenerPackages(app).contains(app.getPackageName())) {
            return -2;
        }
        ActivityManager.RunningServiceInfo parser = null;
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(NotificationParser.class.getName())) {
                parser = info;
            }
        }
        if (parser == null) {
            return -3;
        }
        if (delay < 0) {
            return parser.clientCount > 0 ? 1 : 0;
        }
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("com.qualero.wimm.ntf_test", "Wim Money. AutoService test", NotificationManager.IMPORTANCE_MIN));
        }
        // NotificationParser recognises this text from this package and answers parse_status.
        manager.notify(TEST_NOTIFICATION_ID, new NotificationCompat.Builder(app, "com.qualero.wimm.ntf_test")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(app.getString(R.string.app_name))
                .setContentText("WIM[test]:Notification$%")
                .build());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.cancel(TEST_NOTIFICATION_ID);
                app.startService(new Intent(app, NotificationParser.class).putExtra("command", "check_service"));
            }
        }, delay);
        return 0;
    }
}
