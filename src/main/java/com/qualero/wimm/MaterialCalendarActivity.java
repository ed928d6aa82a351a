package com.qualero.wimm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.Month;
import com.google.android.material.datepicker.RangeDateSelector;
import com.qualero.wimm.premium.ShopActivity;

import base.BaseActivity;

import app.listeners.MaterialCalendarCancelListener;
import app.listeners.DatePickDismissListener;
import app.listeners.DatePickConfirmListener;
import app.listeners.BudgetDateRangeCallback;

import util.Pair;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Shows a date range picker over this activity, seeded from the "from" and "to" extras, and passes
 * the result to the listeners attached at the end.
 */
public class MaterialCalendarActivity extends BaseActivity {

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
			// finish() does not end onCreate, so the picker below is still built.
			finish();
		}
		Calendar calendar = new GregorianCalendar();
		TimeZone timeZone = calendar.getTimeZone();
		// The raw offset leaves out daylight saving, so the shift below uses the standard offset
		// all year.
		timeZoneOffset = timeZone.getRawOffset();
		Intent intent = getIntent();
		// A missing extra reads as NONE (0), which marks an open end. A bound of exactly 0 ms is
		// treated the same way.
		long from = intent.getLongExtra("from", NONE);
		long to = intent.getLongExtra("to", NONE);
		int toCreateB = intent.getIntExtra("toCreateB", -1);
		// Unset ends stay at 0. Set ends move by the offset, and the end also loses 1 ms. With an
		// offset of 3,600,000, a "to" of 86,400,000 becomes 89,999,999.
		to = (to == NONE) ? to : to - 1 + timeZoneOffset;
		from = (from == NONE) ? from : from + timeZoneOffset;
		DateSelector<Pair<Long, Long>> builder = new RangeDateSelector();
		Pair<Long, Long> pair = new Pair<>(from, to);
		final CalendarConstraints constraintsBuilder = new CalendarConstraints.Builder().a();
		builder.setSelection(pair);
		//Open at the selected month if it lies within the constraints, else at the current month or the first allowed one
		if (constraintsBuilder.v == null) {
			Month openAt = null;
			if (!builder.q().isEmpty()) {
				Month selected = Month.create(builder.q().iterator().next());
				if (selected.compareTo(constraintsBuilder.s) >= 0 && selected.compareTo(constraintsBuilder.t) <= 0) {
					openAt = selected;
				}
			}
			if (openAt == null) {
				openAt = Month.h();
				if (openAt.compareTo(constraintsBuilder.s) < 0 || openAt.compareTo(constraintsBuilder.t) > 0) {
					openAt = constraintsBuilder.s;
				}
			}
			constraintsBuilder.v = openAt;
		}
		final MaterialDatePicker<Pair<Long, Long>> picker = new MaterialDatePicker<>();
		Bundle args = new Bundle();
		// Zero resource ids and null texts are passed for the options this screen does not set.
		args.putInt("OVERRIDE_THEME_RES_ID", 0);
		args.putParcelable("DATE_SELECTOR_KEY", builder);
		args.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraintsBuilder);
		args.putInt("TITLE_TEXT_RES_ID_KEY", R.string.select_date_range);
		args.putCharSequence("TITLE_TEXT_KEY", null);
		args.putInt("INPUT_MODE_KEY", 0);
		args.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0);
		args.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null);
		args.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0);
		args.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null);
		picker.q0(args);
		picker.C0(getHostFragmentManager(), picker.toString());
		BudgetDateRangeCallback dateRangeCallback = new BudgetDateRangeCallback(this, toCreateB);
		picker.C0.add(dateRangeCallback);
		// The listeners get the shifted from and to, not the extras as received.
		DatePickConfirmListener confirmistener = new DatePickConfirmListener(this, from, to, picker);
		picker.D0.add(confirmistener);
		DatePickDismissListener dismissListener = new DatePickDismissListener(this, from, to);
		picker.F0.add(dismissListener);
		MaterialCalendarCancelListener cancelListener = new MaterialCalendarCancelListener(this, from, to);
		picker.E0.add(cancelListener);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}
}
