/*
 * Robolectric tests of SettingsActivity, each opened on a fresh DatabaseHelper with the
 * SettingsData preferences. Rows are clicked and the main looper idled, then a test checks the
 * stored preference, the row text, or the next activity or service the screen started. The tests
 * cover the week and month start dialogs, two spinners, the help toggle, the notification-parser
 * switch, the daily reminder alarm and the rows that open other screens. They also cover shop
 * redirects while sets_advEnab is true, the feedback mail with a database copy, results coming
 * back from child screens, and the autostart dialogs.
 */
package com.qualero.wimm.settings;

import static com.qualero.wimm.AccountScreensFixture.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.database.DatabaseHelper;
import com.qualero.wimm.R;
import com.qualero.wimm.TagsActivity;
import com.qualero.wimm.notifications.NotificationTimeToWritePublisher;
import com.qualero.wimm.premium.ShopActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        DatabaseHelper.instance = null;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0);
    }

    private SettingsActivity open() {
        SettingsActivity a = start(SettingsActivity.class);
        return a;
    }

    private static void click(SettingsActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs any work the click posted, so dialogs and started intents are in place
        // before the test looks for them.
        ShadowLooper.idleMainLooper();
    }

    private static String text(SettingsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(SettingsActivity a) {
        // Each call takes the next entry from the shadow's queue of started activities, so tests
        // call it once per click, in order.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstDayOfWeekAndMonthStartArePickedInDialogs() {
        SettingsActivity a = open();
        // Monday is the default. Item 0 of the day dialog is Sunday and stores set_weektype 0.
        assertEquals(a.getString(R.string.monday), text(a, R.id.weekdtptext));
        click(a, R.id.ln_firstDayOfWeek);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, prefs.getInt("set_weektype", 1));
        assertEquals(a.getString(R.string.sunday), text(a, R.id.weekdtptext));

        click(a, R.id.ln_monthstart);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(14);
        ShadowLooper.idleMainLooper();
        // The stored day is one-based: list item 14 stores 15, and the row shows "15" plus the day
        // word.
        assertEquals(15, prefs.getInt("set_monthstart", 1));
        assertEquals("15 " + a.getString(R.string.day), text(a, R.id.monthdtext));
    }

    @Test
    public void statsPeriodAndBudgetRenewalSpinnersStoreTheirChoice() {
        // Positions are not one to one with stored values: statsMainPeriod 2 selects position 2,
        // while budgetAutoRenew 4 selects position 3.
        prefs.edit().putInt("budgetAutoRenew", 4).putInt("statsMainPeriod", 2).apply();
        SettingsActivity a = open();
        Spinner stats = a.findViewById(R.id.set_mstat_period);
        Spinner renew = a.findViewById(R.id.set_mbud_auto_cont);
        assertEquals(2, stats.getSelectedItemPosition());
        assertEquals(3, renew.getSelectedItemPosition());
        stats.setSelection(0);
        // Renewal position 2 stores 2, but position 3 stores 4, so the mapping has a gap between
        // the two.
        renew.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(0, prefs.getInt("statsMainPeriod", -1));
        assertEquals(2, prefs.getInt("budgetAutoRenew", -1));
        renew.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals(4, prefs.getInt("budgetAutoRenew", -1));
    }

    @Test
    public void helpRowTogglesHelp() {
        SettingsActivity a = open();
        // Help starts on; each click flips set_onhelp between 1 and 0 and the row text between yes
        // and no.
        assertEquals(a.getString(R.string.yes), text(a, R.id.txOnhelp));
        click(a, R.id.ln_onhelp);
        assertEquals(0, prefs.getInt("set_onhelp", 1));
        assertEquals(a.getString(R.string.no), text(a, R.id.txOnhelp));
        click(a, R.id.ln_onhelp);
        assertEquals(1, prefs.getInt("set_onhelp", 0));
    }

    @Test
    public void autoParseSwitchAsksForNotificationAccessAndShowsTheStatus() {
        SettingsActivity a = open();
        Switch s = a.findViewById(R.id.switch1);
        // Turning the switch on stores set_autoparse and starts the service with command
        // go_service. Without notification access, the status shows str_au_notperm and a dialog
        // asks for access.
        s.setChecked(true);
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("set_autoparse", false));
        assertEquals("go_service", shadowOf(a).getNextStartedService().getStringExtra("command"));
        assertEquals(a.getString(R.string.str_au_notperm), text(a, R.id.txCheckAuto));
        // declining the access turns auto input off again
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(s.isChecked());
        assertFalse(prefs.getBoolean("set_autoparse", true));
        // Declining stops the service with command off_service and shows str_all_off.
        assertEquals("off_service", shadowOf(a).getNextStartedService().getStringExtra("command"));
        assertEquals(a.getString(R.string.str_all_off), text(a, R.id.txCheckAuto));

        s.setChecked(true);
        ShadowLooper.idleMainLooper();
        // Accepting opens the system's notification listener settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next(a).getAction());
        // the listener reports parsed records
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(
                new Intent("com.qualero.wimm.NLService_Status").putExtra("parse_status", true));
        // sendBroadcastSync delivers the status at once, so the text has changed by the time it is
        // read.
        assertEquals(a.getString(R.string.str_auto_service_works), text(a, R.id.txCheckAuto));
    }

    @Test
    public void dailyReminderSwitchAndTime() {
        SettingsActivity a = open();
        AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager sam = shadowOf(am);
        SwitchCompat sw = a.findViewById(R.id.noticationsSwitch);
        // The reminder starts enabled.
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        ShadowLooper.idleMainLooper();
        // Switching it off stores false, shows the literal "Not enabled" and leaves no scheduled
        // alarm.
        assertFalse(prefs.getBoolean("ttw_notification_enabled", true));
        assertEquals("Not enabled", text(a, R.id.noticationsSubtitle));
        assertNull(sam.peekNextScheduledAlarm());

        // Clicking the row turns the switch back on.
        click(a, R.id.notificationsLayout);
        assertTrue(sw.isChecked());
        assertTrue(prefs.getBoolean("ttw_notification_enabled", false));
        click(a, R.id.notificationsEmptyLayout);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The chosen time shows with two-digit hours, so 7:30 reads "07:30".
        assertEquals("07:30", text(a, R.id.noticationsSubtitle));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(prefs.getLong("ttw_notification_time", 0));
        assertEquals(7, c.get(Calendar.HOUR_OF_DAY));
        // The alarm fires at the stored ttw_notification_time, repeats every INTERVAL_DAY and
        // targets NotificationTimeToWritePublisher.
        ShadowAlarmManager.ScheduledAlarm alarm = sam.peekNextScheduledAlarm();
        assertEquals(c.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationTimeToWritePublisher.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingsActivity a = open();
        click(a, R.id.button_accs);
        assertEquals(AutoAccsListActivity.class.getName(), next(a).getComponent().getClassName());
        // The three help rows open HelpSettingsActivity with tp 1, with no tp, and with tp 2, in
        // that order.
        click(a, R.id.ln_help1);
        assertEquals(1, next(a).getIntExtra("tp", -1));
        click(a, R.id.ln_help2);
        Intent help = next(a);
        assertEquals(HelpSettingsActivity.class.getName(), help.getComponent().getClassName());
        assertFalse(help.hasExtra("tp"));
        click(a, R.id.ln_help3);
        assertEquals(2, next(a).getIntExtra("tp", -1));
        // From settings the lock screen opens with tp 1, the change-or-delete mode.
        click(a, R.id.button_lock);
        Intent lock = next(a);
        assertEquals(LockSettingsActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("tp", 0));
        // Both backup rows open RestoreDataActivity.
        for (int id : new int[]{R.id.bt_backup, R.id.button11}) {
            click(a, id);
            assertEquals(RestoreDataActivity.class.getName(), next(a).getComponent().getClassName());
        }
        // btnNext opens TagsActivity with ActType 1.
        click(a, R.id.btnNext);
        Intent rules = next(a);
        assertEquals(TagsActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(1, rules.getIntExtra("ActType", 0));
        click(a, R.id.ln_shop);
        assertEquals(ShopActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.ln_share);
        Intent share = next(a);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing goes through a chooser whose inner intent's text ends with the app's "?id="
        // parameter.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.qualero.wimm"));
        click(a, R.id.ln_policy);
        assertEquals(Intent.ACTION_VIEW, next(a).getAction());
        click(a, R.id.ln_policy2);
        assertEquals(Intent.ACTION_VIEW, next(a).getAction());
        // The licenses row opens a dialog titled licenses instead of starting an activity.
        click(a, R.id.ln_licenses);
        assertEquals(a.getString(R.string.licenses), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void premiumRowsGoToTheShopWhileAdsAreOn() {
        prefs.edit().putBoolean("sets_advEnab", true).apply();
        SettingsActivity a = open();
        // While sets_advEnab is true the atx1 label gets the prefix checked here.
        assertTrue(text(a, R.id.atx1).startsWith("\uD83D\uDD12 "));
        // Each of these four rows goes to ShopActivity instead of its own screen while
        // sets_advEnab is true.
        for (int id : new int[]{R.id.bt_backup, R.id.button_lock, R.id.ln_monthstart, R.id.btnNext}) {
            click(a, id);
            Intent i = next(a);
            assertEquals(ShopActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    /** A mail app that answers mailto: intents, so the feedback row has somewhere to send. */
    private static void installMailApp(SettingsActivity a) {
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // The entry is registered for a SENDTO intent with a bare mailto: URI, which the feedback
        // row's intent must match in order to resolve.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
    }

    @Test
    public void feedbackMailAttachesACopyOfTheDatabase() throws Exception {
        // Opening the writable database creates the file that the feedback mail copies.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        SettingsActivity a = open();
        installMailApp(a);
        click(a, R.id.ln_callback);
        Intent mail = next(a);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{a.getString(R.string.str_developer_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a content URI under the app's provider authority, pointing at logs.txt
        // in filesDir.
        assertEquals("com.qualero.wimm.provider", attachment.getAuthority());
        // logs.txt must hold a byte-for-byte copy of the database file.
        File copy = new File(a.getFilesDir(), "logs.txt");
        assertTrue(attachment.getPath().endsWith("logs.txt"));
        assertArrayEquals(Files.readAllBytes(a.getDatabasePath("wim_conf_database.db").toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void feedbackMailStillOpensWhenTheDatabaseCannotBeCopied() {
        SettingsActivity a = open();
        // The database was never opened in this test, so there is no file to copy.
        assertFalse(a.getDatabasePath("wim_conf_database.db").exists());
        installMailApp(a);
        click(a, R.id.ln_callback);
        Intent mail = next(a);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail still starts, just without EXTRA_STREAM.
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void returnsShowTheLastBackupAndPassOnChangedAccounts() {
        SettingsActivity a = open();
        // With no backup yet, the last-backup row shows str_notset.
        assertEquals(a.getString(R.string.str_notset), text(a, R.id.textView10));
        click(a, R.id.bt_backup);
        // The preference is written before the result is delivered, so the row must reread
        // set_lastreserved on return.
        prefs.edit().putString("set_lastreserved", "3 Jan 2024 4:5").apply();
        shadowOf(a).receiveResult(next(a), 0, null);
        assertEquals("3 Jan 2024 4:5", text(a, R.id.textView10));

        click(a, R.id.button_accs);
        // A 891 result from the account list makes settings set its own result code to 7916.
        shadowOf(a).receiveResult(next(a), 891, null);
        assertEquals(7916, shadowOf(a).getResultCode());
    }

    @Test
    public void autostartRowExplainsAccessAndAutostart() {
        SettingsActivity a = open();
        // The autostart row shows three dialogs; the first is titled str_set_auto_6 and the second
        // str_set_auto_9.
        click(a, R.id.ln_autostart);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(3, shown.size());
        assertEquals(a.getString(R.string.str_set_auto_6), shadowOf((AlertDialog) shown.get(0)).getTitle());
        assertEquals(a.getString(R.string.str_set_auto_9), shadowOf((AlertDialog) shown.get(1)).getTitle());
    }
}
