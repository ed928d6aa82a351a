/*
 * Receives a broadcast and posts a reminder to add today's expense; tapping the reminder opens
 * MainActivity and dismisses it. On Android O and later it first ensures the notification channel
 * exists, since the builder posts to that channel id.
 */
package com.qualero.wimm.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

import androidx.core.app.NotificationCompat;

public class NotificationTimeToWritePublisher extends BroadcastReceiver {
    /** Request code of the daily alarm that triggers this receiver (MyApp, settings), and the id of its notification. */
    public static final int NO_CODE = 10;

    @Override
    public final void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("10001", "Money Manager Reminder", importance);
            // Creating a channel whose id already exists leaves it in place, so repeating this on
            // every broadcast does no harm.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Intent resultIntent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 10, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        // This channel id must match the one created above, or on Android O and later the
        // notification is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "10001");
        builder.setContentTitle("Wim Money Manager");
        builder.setContentText(context.getString(R.string.dont_forget_to_add_expense_for_today));
        builder.setColor(context.getResources().getColor(R.color.colorPrimaryLight));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setPriority(0);
        // Posting with the same fixed id replaces an earlier reminder instead of stacking a new
        // one.
        int id = 10;
        Notification notification = builder.build();
        notificationManager.notify(id, notification);
    }
}
