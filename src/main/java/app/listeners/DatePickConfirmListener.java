/*
 * Handles a click on the date picker's confirm control. It sends the stored from/to millis back as
 * result 909, shifted by the activity's timeZoneOffset. It then finishes the activity and
 * dismisses the picker.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.google.android.material.datepicker.MaterialDatePicker;

import com.qualero.wimm.MaterialCalendarActivity;

public final class DatePickConfirmListener implements View.OnClickListener {

    public final MaterialCalendarActivity activity;
    public final long fromDate;
    public final long toDate;
    public final MaterialDatePicker<?> picker;

    public DatePickConfirmListener(MaterialCalendarActivity activity, long fromDate, long toDate, MaterialDatePicker<?> picker) {
        this.activity = activity;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.picker = picker;
    }

    @Override
    public final void onClick(View v) {
        MaterialCalendarActivity a = activity;
        long df = fromDate;
        long dt = toDate;
        MaterialDatePicker<?> dp = picker;
        Intent intent = new Intent();
        intent.putExtra("new_date_from", df - a.timeZoneOffset);
        // The end is sent one millisecond after toDate, with the offset applied after that: e.g.
        // toDate 1000 with offset 200 sends 801.
        intent.putExtra("new_date_to", dt + 1L - a.timeZoneOffset);
        a.setResult(909, intent);
        a.finish();
        dp.dismiss();
    }
}
