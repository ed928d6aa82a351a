/*
 * Builds the app's settings screen and keeps it in step with stored preferences. onCreate reads
 * values from the "SettingsData" preferences, fills the rows and attaches a click listener to each
 * row, and the two spinners write their choice straight back. The auto-service status line is set
 * once from AutoServiceChecker.check and is then changed by AutoServiceReceiver, which is
 * registered in onStart and removed in onStop; the checking flag links onCreate, onResume and the
 * receiver. onNotificationClick, refreshNotificationStatus and NotificationTimeSetListener handle
 * a daily reminder whose time is stored in preferences and scheduled with AlarmManager.
 */
package com.qualero.wimm.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.qualero.wimm.MyApp;
import com.qualero.wimm.R;
import com.qualero.wimm.notifications.NotificationTimeToWritePublisher;

import base.BaseActivity;

import app.listeners.ActivityClickListener2;
import app.listeners.ActivityClickListener3;
import app.listeners.AccountsClickListener;
import app.listeners.AutostartClickListener;
import app.listeners.ButtonClickListener2;
import app.listeners.CallbackClickListener;
import app.listeners.HelpClickListener;
import app.listeners.HistoryOptionsClickListener;
import app.listeners.MenuClickListener;
import app.listeners.NavigationClickListener;
import app.listeners.ToggleClickListener;
import app.listeners.ToolbarClickListener;
import app.listeners2.ActionClickListener;
import app.ui.SettingsClickListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.StringUtils;
import androidx.core.content.ContextCompat;
import app.autoservice.AutoServiceChecker;
import app.budget.SettingsPrefs;
import currency.Currency2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import settingslisteners.BackupClickListener;
import settingslisteners.NextClickListener;
import settingslisteners.AutoParseSwitchListener;
import settingslisteners.MonthStartClickListener;
import settingslisteners.NotificationSwitchListener;
import settingslisteners.ShareClickListener;
import settingslisteners.ShopClickListener;

public class SettingsActivity extends BaseActivity {

    public TextView autoServiceStatus;
    /**
     * True only while a status reply is awaited: onCreate sets it when the checker returns 0, the
     * receiver clears it after a matching reply, and onResume starts no new check while it is
     * true.
     */
    public boolean checking = false;
    /**
     * Loaded from set_weektype; 0 shows Sunday in the week row, and any other value shows Monday.
     */
    public int weekType = 1;
    /**
     * Loaded from set_monthstart; the month row shows "<n> <day>" only when the value is above 0.
     */
    public int monthStart = 1;
    /**
     * Loaded from set_onhelp; 0 shows the "no" label, and any other value shows "yes".
     */
    public int onHelp = 1;
    /**
     * Numeric currency code, resolved with Currency2.findByNumericCode to get the base-currency
     * title.
     */
    public int currencyMain = DEFAULT_VALUE;
    public Spinner statsPeriodSpinner;
    public Spinner budgetRenewSpinner;
    public Switch autoParseSwitch;
    public boolean autoParse = false;
    /**
     * Raw set_lastreserved string; onCreate and onActivityResult compare it with two fixed values
     * to choose the label for textView10.
     */
    public String lastReserved;
    public SharedPreferences prefs;
    public static final int DEFAULT_VALUE = 0;
    public int mode;
    public TextView baseCurrencyTitle;
    public SwitchCompat notificationsSwitch;
    /**
     * Final, so onStart and onStop register and unregister the same receiver instance.
     */
    public final AutoServiceReceiver autoServiceReceiver = new AutoServiceReceiver();

    /**
     * Starts at the moment the activity is created; the time picker only overwrites hour, minute
     * and second, so the date part stays that of creation.
     */
    public final Calendar notificationTime = Calendar.getInstance();
    public TextView notificationsSubtitle;
    public TimePickerDialog.OnTimeSetListener timeSetListener = new NotificationTimeSetListener();
    /**
     * Formats in the default time zone with a fixed 24-hour pattern, whatever the device's
     * 12/24-hour setting; for example, a timestamp at 7:05 PM local time gives "19:05". A new
     * SimpleDateFormat is built on every call.
     */
    public static String formatTime(long timestamp) {
        DateFormat format = new SimpleDateFormat("HH:mm");
        Calendar calendarWithEventTime = Calendar.getInstance();
        calendarWithEventTime.setTimeInMillis(timestamp);
        return format.format(calendarWithEventTime.getTime());
    }
    /**
     * When the reminder is off, it turns it on and shows the stored time, without opening a
     * picker. When it is already on, it opens a picker preset to the hour and minute held in
     * notificationTime. Because the switch listener is already attached by then, setChecked(true)
     * also runs NotificationSwitchListener when the switch changes state.
     */
    public final void onNotificationClick() {
        if (!SettingsPrefs.isNotificationEnabled()) {
            notificationsSwitch.setChecked(true);
            SettingsPrefs.setNotificationEnabled(true);
            long notificationTime = SettingsPrefs.getNotificationTime();
            // A stored time of 0 or less leaves the subtitle text unchanged.
            if (notificationTime > 0) {
                String timeFormatForUser = formatTime(notificationTime);
                notificationsSubtitle.setText(timeFormatForUser);
            }
        }
        else {
            int hour =notificationTime.get(Calendar.HOUR_OF_DAY);
            int minute = notificationTime.get(Calendar.MINUTE);
            // The last argument follows the system 12/24-hour setting, so the picker matches the
            // user's clock style.
            new TimePickerDialog(this, timeSetListener, hour, minute, android.text.format.DateFormat.is24HourFormat(this)).show();
        }
    }
    public final void refreshNotificationStatus() {
        // If the reminder is enabled but no positive time is stored, neither branch changes the
        // subtitle, so it keeps its layout text.
        if (!SettingsPrefs.isNotificationEnabled()) {
            notificationsSubtitle.setText("Not enabled");
        }
        else {
            long notificationTime = SettingsPrefs.getNotificationTime();
            if (notificationTime > 0) {
                String timeFormatForUser = formatTime(notificationTime);
                notificationsSubtitle.setText(timeFormatForUser);
            }
        }
    }
    /**
     * Applies the picked time, stores it, and schedules the daily alarm.
     */
    public class NotificationTimeSetListener implements TimePickerDialog.OnTimeSetListener {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            notificationTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            notificationTime.set(Calendar.MINUTE, minute);
            // Seconds are reset to 0 but milliseconds are not, so the stored value keeps the
            // milliseconds of the Calendar's creation time.
            notificationTime.set(Calendar.SECOND, 0);
            SettingsPrefs.setNotificationEnabled(true);
            long newTime = notificationTime.getTimeInMillis();
            // Writes the epoch millis of the picked time on the current day under
            // ttw_notification_time.
            MyApp.instance.settings.edit().putLong("ttw_notification_time", newTime).apply();
            // Request code 10 with FLAG_UPDATE_CURRENT yields an equal PendingIntent each time, so
            // picking again replaces the earlier alarm rather than adding a second one;
            // FLAG_IMMUTABLE stops receivers from changing the intent.
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(SettingsActivity.this, 10,
                    new Intent(SettingsActivity.this, NotificationTimeToWritePublisher.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // "alarm" is the value of Context.ALARM_SERVICE.
            AlarmManager systemAlarmService = (AlarmManager)getSystemService("alarm");
            // RTC_WAKEUP uses wall-clock time and wakes the device; the system may shift each
            // daily delivery because the repeat is inexact.
            systemAlarmService.setInexactRepeating(AlarmManager.RTC_WAKEUP, notificationTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmPendingIntent);
            // This local variable hides the Calendar field; the subtitle shows whatever
            // SettingsPrefs.getNotificationTime returns, not the value just computed.
            long notificationTime = SettingsPrefs.getNotificationTime();
            if (notificationTime > 0) {
                String timeFormatForUser = formatTime(notificationTime);
                notificationsSubtitle.setText(timeFormatForUser);
            }
        }
    }
    /**
     * Handles status broadcasts from the auto service; both extras default to false when they are
     * missing.
     */
    public class AutoServiceReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            boolean hasRecords = intent.getBooleanExtra("parse_status", false);
            boolean checkStatus = intent.getBooleanExtra("check_Status", false);
            // check_Status set while a check is awaited shows the hold text in red. check_Status
            // clear with parse_status set shows the working text in green. Any other pair, such as
            // check_Status set after checking has been cleared, leaves the line unchanged.
            if (checkStatus && checking) {
                autoServiceStatus.setText(R.string.str_auto_service_hold);
                autoServiceStatus.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.catRed));
                checking = false;
            } else if (!checkStatus && hasRecords) {
                autoServiceStatus.setText(R.string.str_auto_service_works);
                autoServiceStatus.setTextColor(ContextCompat.getColor(SettingsActivity.this, R.color.catGreen));
                checking = false;
            }
        }
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Re-reads the value after the screen started with request code 990 returns, so the row
        // shows any change made there.
        if (requestCode == 990) {
            lastReserved = prefs.getString("set_lastreserved", "Не настроено");
            TextView textView5 = findViewById(R.id.textView10);
            // The default placeholder maps to the "not set" string and any other value is shown as
            // stored; the second check then replaces the raw text for the other fixed value with
            // the "all set" string.
            if (lastReserved.equals("Не настроено")) {
                textView5.setText(getString(R.string.str_notset));
            } else {
                textView5.setText(lastReserved);
            }
            if (lastReserved.equals("Настроено")) {
                textView5.setText(getString(R.string.str_all_setted));
            }
        }
        // Checked on its own, apart from requestCode: any returned 891 makes this activity report
        // 7916 to its own caller.
        if (resultCode == 891) {
            setResult(7916);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Mode 0 is MODE_PRIVATE.
        prefs = getSharedPreferences("SettingsData", 0);
        int mainStatPeriod = prefs.getInt("statsMainPeriod", 1);
        currencyMain = prefs.getInt("setsCurrencyMain",DEFAULT_VALUE);
        autoParse = prefs.getBoolean("set_autoparse",false);
        lastReserved = prefs.getString("set_lastreserved","Не настроено");
        // The value read here is discarded.
        prefs.getInt("set_autosaveback",0);
        weekType = prefs.getInt("set_weektype",1);
        monthStart = prefs.getInt("set_monthstart",1);
        onHelp = prefs.getInt("set_onhelp",1);

        // Spinner labels at positions 0 to 3; the budget listener below maps position 3 to the
        // stored value 4.
        String[] budgetAutoContinue ={getString(R.string.no), getString(R.string.every_month), getString(R.string.every_week), getString(R.string.every_year)};
        LinearLayout backup = findViewById(R.id.button11);
        LinearLayout next = findViewById(R.id.btnNext);
        LinearLayout ln_shop = findViewById(R.id.ln_shop);
        ln_shop.setOnClickListener(new ShopClickListener(this,0));

        autoParseSwitch = findViewById(R.id.switch1);
        // A local that hides the mode field; it carries the trCount extra (-1 when absent) into
        // several row listeners.
        int mode = getIntent().getIntExtra("trCount", -1);

        next.setOnClickListener(new NextClickListener(this, mode));
        backup.setOnClickListener(new BackupClickListener(this, mode));
        TextView txtVersion = findViewById(R.id.textVersion);
        // Shows this package's versionName; a NameNotFoundException only prints a stack trace, and
        // the view keeps its layout text.
        try{
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            txtVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        LinearLayout ln_policy = findViewById(R.id.ln_policy);
        ln_policy.setOnClickListener(new ShopClickListener(this, 1));
        LinearLayout ln_policy2 = (LinearLayout) findViewById(R.id.ln_policy2);
        ln_policy2.setOnClickListener(new ActionClickListener(this,3));
        LinearLayout ln_share = (LinearLayout) findViewById(R.id.ln_share);
        ln_share.setOnClickListener(new ShareClickListener(this, 1));

        Currency2 cm = Currency2.findByNumericCode(currencyMain);
        baseCurrencyTitle = findViewById(R.id.tv_basecurrency_title);
        baseCurrencyTitle.setText(cm.getDisplayName(this));

        statsPeriodSpinner = (Spinner) findViewById(R.id.set_mstat_period);
        if (weekType==0){
            TextView wktyp = findViewById(R.id.weekdtptext);
            wktyp.setText(R.string.sunday);
        }
        else {
            TextView wktyp = findViewById(R.id.weekdtptext);
            wktyp.setText(R.string.monday);
        }
        if (onHelp==0){
            TextView onh = findViewById(R.id.txOnhelp);
            onh.setText(getString(R.string.no));
        }
        else{
            TextView onh = findViewById(R.id.txOnhelp);
            onh.setText(getString(R.string.yes));
        }
        if (monthStart>0){
            TextView mdl = findViewById(R.id.monthdtext);
            mdl.setText(String.format("%d %s", monthStart, getString(R.string.day)));
        }

        LinearLayout mst_layout = findViewById(R.id.ln_monthstart);
        mst_layout.setOnClickListener(new MonthStartClickListener(this, mode));
        TextView txlr = findViewById(R.id.textView10);
        // Same three-way label choice as onActivityResult, applied to the value loaded at startup.
        if (lastReserved.equals("Не настроено")){
            txlr.setText(getString(R.string.str_notset));
        }
        else{
            txlr.setText(lastReserved);
        }
        if (lastReserved.equals("Настроено")){
            txlr.setText(getString(R.string.str_all_setted));
        }
        autoParseSwitch.setChecked(autoParse);
        Button button10 = findViewById(R.id.button10);
        // button10 and button12 share one listener constant, so both buttons act the same.
        button10.setOnClickListener(SettingsClickListener.FIRST);
        Button button13 = findViewById(R.id.button13);
        button13.setOnClickListener(SettingsClickListener.SECOND);
        Button button12 = findViewById(R.id.button12);
        button12.setOnClickListener(SettingsClickListener.FIRST);

        // Backup
        LinearLayout buBackup = findViewById(R.id.bt_backup);
        buBackup.setOnClickListener(new BackupClickListener(this, mode));

        LinearLayout firstDayOfWeekButton = findViewById(R.id.ln_firstDayOfWeek);
        firstDayOfWeekButton.setOnClickListener(new ShareClickListener(this, 0));
        LinearLayout onhelpButton = findViewById(R.id.ln_onhelp);
        onhelpButton.setOnClickListener(new ButtonClickListener2(this, 3));

        autoServiceStatus = findViewById(R.id.txCheckAuto);
        autoServiceStatus.setOnClickListener(new ActivityClickListener2(this,3));
        // Maps the checker result to the status line. Red is set first, so the codes -1, -2 and -3
        // stay red. 0 means a check is running: the line turns grey and waits for the receiver. 1
        // turns it green. Any other value keeps the layout text in red.
        int value = AutoServiceChecker.check(this, 0);
        autoServiceStatus.setTextColor(ContextCompat.getColor(this, R.color.catRed));
        if (value == -1){
            autoServiceStatus.setText(R.string.str_all_off);
        }
        else if (value == -2){
            autoServiceStatus.setText(R.string.str_au_notperm);
        }
        else if (value == -3){
            autoServiceStatus.setText(getString(R.string.str_auto_service_hold));
        }
        else if (value == 0){
            autoServiceStatus.setText("Проверяется...");
            checking = true;
            autoServiceStatus.setTextColor(ContextCompat.getColor(this, R.color.catGrey));
        }
        else if (value ==1){
            autoServiceStatus.setText(getString(R.string.str_auto_service_works));
            autoServiceStatus.setTextColor(ContextCompat.getColor(this, R.color.catGreen));
        }
        autoParseSwitch.setOnCheckedChangeListener(new AutoParseSwitchListener(this));
        // The selection is applied before the listener is attached; a Spinner may still report the
        // initial selection once after layout, which only writes the same index back.
        statsPeriodSpinner.setSelection(mainStatPeriod);
        // Stores the selected position as-is, so statsMainPeriod always equals the spinner index.
        statsPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("statsMainPeriod", position);
                editor.apply();
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        budgetRenewSpinner = (Spinner) findViewById(R.id.set_mbud_auto_cont);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, budgetAutoContinue);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        budgetRenewSpinner.setAdapter(arrayAdapter);
        // The stored value 4 is shown at spinner position 3
        int prefsPeriod = prefs.getInt("budgetAutoRenew", 1);
        if (prefsPeriod == 4){
            prefsPeriod = 3;
        }
        budgetRenewSpinner.setSelection(prefsPeriod);
        budgetRenewSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The inverse of the load mapping: picking position 3 stores 4, while positions 0
                // to 2 are stored unchanged, so a later load selects the same row again.
                int finalpos = position;
                if (position==3){
                    finalpos = 4;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("budgetAutoRenew", finalpos);
                editor.apply();
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {

            }
        });

        LinearLayout callback = findViewById(R.id.ln_callback);
        callback.setOnClickListener(new CallbackClickListener(this, 3));

        LinearLayout accounts1 = findViewById(R.id.ln_statper);
        accounts1.setOnClickListener(new app.listeners.SettingsClickListener(this,2));

        LinearLayout licenses = findViewById(R.id.ln_licenses);
        licenses.setOnClickListener(new app.listeners2.MenuClickListener(this, 1));

        LinearLayout basecurrency = findViewById(R.id.ln_baseCurrency);
        basecurrency.setOnClickListener(new NavigationClickListener(this, 3));

        LinearLayout accounts2 = findViewById(R.id.button_accs);
        accounts2.setOnClickListener(new AccountsClickListener(this,4));
        LinearLayout helpLayout1 = findViewById(R.id.ln_help1);
        helpLayout1.setOnClickListener(new HelpClickListener(this,3));
        LinearLayout helpLayout2 = findViewById(R.id.ln_help2);
        helpLayout2.setOnClickListener(new ToggleClickListener(this,4));
        LinearLayout password_lock = (LinearLayout) findViewById(R.id.button_lock);
        // "-x" means no password; any other stored value switches the row label to "change
        // password".
        String pwd = prefs.getString("sets_pwr", "-x");
        TextView txLock = findViewById(R.id.tx_lock);
        if (!pwd.equals("-x")){
            txLock.setText(getString(R.string.change_password));
        }
        password_lock.setOnClickListener(new HistoryOptionsClickListener(this,mode,1));
        LinearLayout helpLayout3 = findViewById(R.id.ln_help3);
        helpLayout3.setOnClickListener(new MenuClickListener(this,2));
        LinearLayout autostartLayout = findViewById(R.id.ln_autostart);
        autostartLayout.setOnClickListener(new AutostartClickListener(this,7));

        // When sets_advEnab is true, five rows are shown at half opacity and four labels plus the
        // lock row text get a fixed symbol and a space added in front. The click listeners stay
        // attached, so the rows can still be tapped.
        if (prefs.getBoolean("sets_advEnab", false)){
            LinearLayout buBackupermium =  findViewById(R.id.bt_backup);
            buBackupermium.setAlpha((float) 0.5);
            LinearLayout backPremium =  findViewById(R.id.button11);
            backPremium.setAlpha((float) 0.5);
            LinearLayout passButtonPremium = findViewById(R.id.button_lock);
            passButtonPremium.setAlpha((float) 0.5);
            LinearLayout nextButton =  findViewById(R.id.btnNext);
            nextButton.setAlpha((float) 0.5);
            LinearLayout msBLayout = findViewById(R.id.ln_monthstart);
            msBLayout.setAlpha((float) 0.5);

            TextView atx1 = findViewById(R.id.atx1);
            atx1.setText(StringUtils.startWith("\uD83D\uDD12"," ").append(atx1.getText()).toString());
            TextView atx2 = findViewById(R.id.atx2);
            atx2.setText(StringUtils.startWith("\uD83D\uDD12"," ").append(atx2.getText()).toString());
            TextView atx3 = findViewById(R.id.tx_lock);
            TextView atx3d = findViewById(R.id.atx3);
            atx3d.setText(StringUtils.startWith("\uD83D\uDD12"," ").append(atx3d.getText()).toString());
            atx3.setText("\uD83D\uDD12 "+atx3.getText());
            TextView mstd = findViewById(R.id.mst_t);
            mstd.setText(StringUtils.startWith("\uD83D\uDD12"," ").append(mstd.getText()).toString());
        }

         notificationsSubtitle = findViewById(R.id.noticationsSubtitle);
         notificationsSwitch = findViewById(R.id.noticationsSwitch);

         LinearLayout notificationsLayout = findViewById(R.id.notificationsLayout);
         notificationsLayout.setOnClickListener(new ActivityClickListener3(this,5));

         View notificationsEmptyLayout = findViewById(R.id.notificationsEmptyLayout);
         notificationsEmptyLayout.setOnClickListener(new ToolbarClickListener(this,6));

         // Set before the listener is attached on the next lines, so this initial state does not
         // run NotificationSwitchListener.
         notificationsSwitch.setChecked(SettingsPrefs.isNotificationEnabled());
         refreshNotificationStatus();
        notificationsSwitch.setOnCheckedChangeListener(new NotificationSwitchListener(this));

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the activity, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // Starts a fresh check on each resume unless one is already awaited. The result is not
        // used here; the line's text only changes through the receiver.
        if (!checking) {
            AutoServiceChecker.check(this, 0);
        }
        // Forces red on every resume, including after a green or grey state was shown; only the
        // receiver can change it again.
        autoServiceStatus.setTextColor(ContextCompat.getColor(this, R.color.catRed));
        super.onResume();
    }

    // Listen for the auto service to update us about the status
    @Override
    public final void onStart() {
        super.onStart();
        // Status updates come only through LocalBroadcastManager, so only senders in this process reach
        // the receiver.
        IntentFilter intentFilter = new IntentFilter("com.qualero.wimm.NLService_Status");
        // Paired with the unregister in onStop, so status replies are handled only while the
        // activity is started.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.registerReceiver(this.autoServiceReceiver, intentFilter);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        // Unregisters before super.onStop so no reply reaches the views once the activity is no
        // longer started.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.autoServiceReceiver);
        super.onStop();
    }

}
