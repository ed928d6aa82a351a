/*
 * Application object that starts the ads SDK once, and on startup cancels or schedules the daily
 * time-to-write alarm. It records a time whenever any activity pauses. On the next resume it opens
 * LockSettingsActivity if a "sets_pwr" value is stored and at least ten seconds have passed. The
 * pause time is cleared after each resume and at startup, so each pause is judged once.
 */
package com.qualero.wimm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;

import ads.internal.AdExecutors;
import ads.internal.AdFlags;
import ads.internal.AdLog;
import ads.internal.AdapterCreator;
import ads.internal.InitSwitches;

import com.qualero.wimm.notifications.NotificationTimeToWritePublisher;
import com.qualero.wimm.settings.LockSettingsActivity;

import java.util.Calendar;
import java.util.Objects;

import app.budget.SettingsPrefs;

import ads.client.AdsInitializer;
import ads.client.BackgroundInitializationTask;
import ads.client.ClientSingletons;
import ads.client.InitializationListener;
import ads.client.SecondaryInitializationTask;

public class MyApp extends android.app.Application implements Application.ActivityLifecycleCallbacks {
	/**
	 * Set by the constructor, so onCreate can use it for system services, pending intents and
	 * settings.
	 */
	public static MyApp instance;

	public SharedPreferences settings;

	public MyApp() {
		instance = this;
	}

	@Override
	public final void onActivityPaused(Activity activity) {
		try {
			SharedPreferences.Editor editor = this.settings.edit();
			editor.putLong("sets_pwr_delay", System.currentTimeMillis());
			editor.apply();
		} catch (Exception ignored) {}
	}

	@Override
	public final void onActivityResumed(Activity activity) {
		try {
			String pwrCode = settings.getString("sets_pwr", "-x");
			Long delayTime = settings.getLong("sets_pwr_delay", -500L);
			boolean advEn = this.settings.getBoolean("sets_advEnab", false);
			// The lock opens only if "sets_advEnab" is false, "sets_pwr" differs from its "-x"
			// default, and a pause was recorded. The -500 marker fails the non-negative test. The
			// resumed activity must also not be LockSettingsActivity itself.
			if (!advEn && !pwrCode.equals("-x") &&
					delayTime >= 0L && !(activity instanceof LockSettingsActivity)) {
				// Paused at 1000 and resumed at 11000 opens the lock; resumed at 9000 does not.
				if (System.currentTimeMillis() >= (delayTime + 10000L)) {
					Intent intent = new Intent(this, LockSettingsActivity.class);
					// NEW_TASK is needed because the start comes from the application context, not
					// an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		} catch (Exception ignored) {}
		try {
			SharedPreferences.Editor editor = this.settings.edit();
			editor.putLong("sets_pwr_delay", -500L);
			editor.apply();
		} catch (Exception ignored) {}
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public final void onActivityStarted(Activity activity) {
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public final void onActivityStopped(Activity activity) {
	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		//Start the ads SDK once, on the thread its switches ask for
		AdsInitializer initializer = AdsInitializer.getInstance();
		boolean startInit = false;
		// The flags are checked and set under the lock so only one caller starts initialization;
		// the work itself runs outside it under managerLock.
		synchronized (initializer.lock) {
			if (!initializer.initializing && !initializer.initialized) {
				initializer.initializing = true;
				startInit = true;
			}
		}
		if (startInit) {
			synchronized (initializer.managerLock) {
				try {
					initializer.ensureSettingManager(this);
					initializer.settingManager.setInitializationListener(new InitializationListener(initializer));
					initializer.settingManager.setAdapterCreator(new AdapterCreator());
					Objects.requireNonNull(initializer.requestConfiguration);
					Objects.requireNonNull(initializer.requestConfiguration);
				} catch (RemoteException e) {
					AdLog.error("MobileAdsSettingManager initialization failed", e);
				}
				AdFlags.init(this);
				// The background executor is used when its switch and INIT_OFF_MAIN_THREAD are
				// both true. The secondary executor is tried next. Otherwise initialization runs
				// here on the main thread.
				if ((Boolean) InitSwitches.BACKGROUND_INIT.get()
						&& (Boolean) ClientSingletons.INSTANCE.flagStore.get(AdFlags.INIT_OFF_MAIN_THREAD)) {
					AdLog.debug("Initializing on bg thread");
					AdExecutors.BACKGROUND.execute(new BackgroundInitializationTask(initializer, this));
				} else if ((Boolean) InitSwitches.SECONDARY_INIT.get()
						&& (Boolean) ClientSingletons.INSTANCE.flagStore.get(AdFlags.INIT_OFF_MAIN_THREAD)) {
					AdExecutors.SECONDARY.execute(new SecondaryInitializationTask(initializer, this));
				} else {
					AdLog.debug("Initializing on calling thread");
					initializer.runInitialization(this);
				}
			}
		}

		settings = this.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
		try {
			registerActivityLifecycleCallbacks(this);
			SharedPreferences.Editor editor = settings.edit();
			// Clearing at startup keeps a pause time left by an earlier process from opening the
			// lock on the first resume.
			editor.putLong("sets_pwr_delay", -500L);
			editor.apply();
		} catch (Exception ignored) {}
		//Cancel or schedule the daily time to write notification
		int ID_TIME_TO_WRITE = NotificationTimeToWritePublisher.NO_CODE;
		AlarmManager alarmMgr;
		PendingIntent alarmIntent;
		alarmMgr = (AlarmManager)instance.getSystemService(Context.ALARM_SERVICE);
		if (!SettingsPrefs.isNotificationEnabled()) {
			Intent intent = new Intent(instance, NotificationTimeToWritePublisher.class);
			// Request code 10 and the same intent target are used when scheduling below, so this
			// cancel matches that alarm.
			alarmIntent = PendingIntent.getBroadcast(instance, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			alarmMgr.cancel(alarmIntent);
		} else {
			// Zero means no time is stored: 20:00:00 today is saved and used as the first trigger
			// of a daily inexact alarm, with the current milliseconds kept. A stored time leaves
			// the alarm untouched here.
			if (SettingsPrefs.getNotificationTime() == 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, 20);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				long calTime = calendar.getTimeInMillis();
				instance.settings.edit().putLong("ttw_notification_time", calTime).apply();
				Intent intent = new Intent(instance, NotificationTimeToWritePublisher.class);
				alarmIntent = PendingIntent.getBroadcast(instance, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calTime, AlarmManager.INTERVAL_DAY, alarmIntent);
			}
		}
	}
}
