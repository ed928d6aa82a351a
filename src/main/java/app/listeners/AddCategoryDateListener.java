/*
 * Stores the date picked for a debt on the activity as epoch millis and shows it in the date view
 * as the day, the short month name, the year and the time.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import com.qualero.wimm.AddCategoryActivity;

import java.util.Calendar;
import java.util.Objects;

import app.util.StringUtils;

public final class AddCategoryDateListener implements DatePickerDialog.OnDateSetListener {
  public final AddCategoryActivity activity;
  @Override
  public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
    AddCategoryActivity addCategoryActivity = this.activity;
    Objects.requireNonNull(addCategoryActivity);
    Calendar instance = Calendar.getInstance();
    // set(year, month, day) keeps the hour, minute and second of the current moment, so both the
    // stored time and the HH:mm text carry the time of the pick. The month is zero-based, as
    // DatePicker supplies it.
    instance.set(year, month, dayOfMonth);
    addCategoryActivity.debtDateMillis = instance.getTimeInMillis();
    String str = (String) DateFormat.format("MMM", instance.getTime());
    StringBuilder stringBuilder = new StringBuilder("");
    StringUtils.appendField(instance, Calendar.DAY_OF_MONTH, stringBuilder, " ", str);
    stringBuilder.append(" ");
    stringBuilder.append(instance.get(Calendar.YEAR));
    StringBuilder stringBuilder2 = StringUtils.startWith(stringBuilder.toString(), " ");
    // The time is shown on the 24-hour clock as "HH:mm", as the screen shows it when it loads.
    stringBuilder2.append(DateFormat.format("HH:mm", instance.getTime()));
    String sb = stringBuilder2.toString();
    addCategoryActivity.debtDateView.setText(sb);
  }

  public AddCategoryDateListener(AddCategoryActivity addCategoryActivity) {
    this.activity = addCategoryActivity;
  }
}
