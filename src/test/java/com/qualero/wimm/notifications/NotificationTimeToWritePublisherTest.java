/*
 * Checks the daily expense reminder end to end on a new install: the alarm scheduled at start-up
 * fires at 20:00 and repeats every day, and firing it posts notification 10 that opens the main
 * screen. The test reads the pending alarm from Robolectric's alarm manager, sends its
 * PendingIntent by hand and then inspects what the notification manager recorded.
 */
package com.qualero.wimm.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.database.DatabaseHelper;
import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationTimeToWritePublisherTest {
    @Before
    public void setUp() {
        // Static state can survive between tests, so the shared database helper is cleared first.
        DatabaseHelper.instance = null;
    }

    @Test
    public void dailyAlarmPostsTheReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a new install schedules the reminder for 20:00, daily
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The trigger time is read back in the local time zone, so the hour and minute are checked
        // as the user would see them.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Sending the PendingIntent stands in for the system firing the alarm.
        alarm.operation.send();
        // Delivery runs on the main looper, so it is drained before the notification is looked up.
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(10);
        assertEquals("10001", n.getChannelId());
        assertEquals(app.getString(R.string.dont_forget_to_add_expense_for_today), shadowOf(n).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
