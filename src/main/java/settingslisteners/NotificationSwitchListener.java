package settingslisteners;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.qualero.wimm.notifications.NotificationTimeToWritePublisher;
import com.qualero.wimm.settings.SettingsActivity;

import app.budget.SettingsPrefs;

/**
 * The daily reminder switch: on, the reminder is scheduled again at the stored time (a time is
 * stored once MyApp or the time picker has set one); off, the alarm is cancelled. Request code
 * and target match MyApp's and the picker's, so there is only ever one such alarm.
 */
public final class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;

    public NotificationSwitchListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SettingsPrefs.setNotificationEnabled(isChecked);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(activity, NotificationTimeToWritePublisher.NO_CODE,
                new Intent(activity, NotificationTimeToWritePublisher.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long notificationTime = SettingsPrefs.getNotificationTime();
        if (!isChecked) {
            alarmManager.cancel(alarmIntent);
        } else if (notificationTime > 0) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, notificationTime, AlarmManager.INTERVAL_DAY, alarmIntent);
        }
        activity.refreshNotificationStatus();
    }
}
