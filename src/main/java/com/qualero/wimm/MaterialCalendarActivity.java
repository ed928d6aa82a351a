/*
 * Shows a Material date range picker seeded from the "from" and "to" extras, shifted by the
 * device's current UTC offset. The chosen range goes to BudgetDateRangeCallback along with the
 * "toCreateB" extra. The negative-button, dismiss and cancel listeners each get the same shifted
 * bounds. When "sets_advEnab" is true, ShopActivity is started first.
 */
package com.qualero.wimm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.qualero.wimm.premium.ShopActivity;

import base.BaseActivity;

import app.listeners.MaterialCalendarCancelListener;
import app.listeners.DatePickDismissListener;
import app.listeners.DatePickConfirmListener;
import app.listeners.BudgetDateRangeCallback;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MaterialCalendarActivity extends BaseActivity {

	/**
	 * Zero is both the default for a missing extra and the marker for an unset bound, so a zero
	 * bound is never shifted.
	 */
	public static final int NONE = 0;
	public int timeZoneOffset;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.MyMaterialTheme);
		setContentView(R.layout.activity_mat_calendar);
		SharedPreferences settings = this.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
		//Send the user to the shop and close when the ad flag is set
		if (settings.getBoolean("sets_advEnab", false)) {
			Intent intent = new Intent(MaterialCalendarActivity.this, ShopActivity.class);
			intent.putExtra("trCount", -1);
			startActivityForResult(intent, 1000);
			// finish() does not end this method, so the picker below is still built.
			finish();
		}
		Calendar calendar = new GregorianCalendar();
		TimeZone timeZone = calendar.getTimeZone();
		// The current offset includes daylight saving when it is in effect, so the shift below
		// follows it.
		timeZoneOffset = timeZone.getOffset(calendar.getTimeInMillis());
		Intent intent = getIntent();
		long from = intent.getLongExtra("from", NONE);
		long to = intent.getLongExtra("to", NONE);
		int toCreateB = intent.getIntExtra("toCreateB", -1);
		// One millisecond is taken off the end bound before the shift: with an offset of 3600000
		// and to = 86400000, the picker gets 86400000 - 1 + 3600000 = 89999999.
		to = (to == NONE) ? to : to - 1 + timeZoneOffset;
		from = (from == NONE) ? from : from + timeZoneOffset;
		Pair<Long, Long> pair = new Pair<>(from, to);
		@SuppressWarnings("unchecked")
		MaterialDatePicker<Pair<Long, Long>> restored = (MaterialDatePicker<Pair<Long, Long>>) getSupportFragmentManager().findFragmentByTag("dateRangePicker");
		final MaterialDatePicker<Pair<Long, Long>> picker = (restored != null) ? restored : MaterialDatePicker.Builder.dateRangePicker()
				.setSelection(pair)
				.setTitleText(R.string.select_date_range)
				.build();
		if (restored == null) {
			picker.show(getSupportFragmentManager(), "dateRangePicker");
		}
		// Listeners are added on every creation, to restored and fresh pickers alike, because they
		// are built around this activity instance.
		BudgetDateRangeCallback dateRangeCallback = new BudgetDateRangeCallback(this, toCreateB);
		picker.addOnPositiveButtonClickListener(dateRangeCallback);
		DatePickConfirmListener confirmistener = new DatePickConfirmListener(this, from, to, picker);
		picker.addOnNegativeButtonClickListener(confirmistener);
		DatePickDismissListener dismissListener = new DatePickDismissListener(this, from, to);
		picker.addOnDismissListener(dismissListener);
		MaterialCalendarCancelListener cancelListener = new MaterialCalendarCancelListener(this, from, to);
		picker.addOnCancelListener(cancelListener);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}
}
