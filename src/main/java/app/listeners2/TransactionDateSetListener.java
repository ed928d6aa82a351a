/*
 * Rebuilds the transaction screen's date strip around a date picked in the dialog, measuring it
 * against the bounds from getPeriodRange(3, a). It then scrolls to the chosen day and sets
 * plannedFlag and the calendar icon. selectedDateIndex becomes -1 and is restored only if the
 * ordering step throws.
 */
package app.listeners2;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.Toast;

import com.qualero.wimm.R;
import com.qualero.wimm.main.TransactionActivity;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.adapter.CalendarAdapter;
import app.budget.CalendarUtils;
import app.budget.RateRecord;
import androidx.core.content.ContextCompat;

public final class TransactionDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final TransactionActivity activity;

    public TransactionDateSetListener(TransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        TransactionActivity a = activity;
        int indexBackup = a.selectedDateIndex;
        int t;
        a.selectedDateIndex = -1;
        List<Long> range = CalendarUtils.getPeriodRange(3, a);
        long later;
        long earlier;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);
        if (c.getTimeInMillis() < range.get(0)) {
            later = range.get(0);
            earlier = c.getTimeInMillis();
        } else {
            try {
                later = c.getTimeInMillis();
                earlier = range.get(0);
            } catch (Exception e) {
                a.selectedDateIndex = indexBackup;
                return;
            }
        }
        // days between the chosen date and the start of the period
        float end = (later - earlier) / 8.64E7f;
        // 8.64E7 is the milliseconds in a day, e.g. a date 10 days after range.get(0) gives end =
        // 10. Outside plan modes 1 and 3 the strip runs from offset -35 to end.
        int start = -35;
        // In plan modes 1 and 3 the strip runs to offset 35 and starts one day after the period
        // start, at most 65 days back. Example: 10 days after range.get(0) gives -10, then -9; a
        // date before the period start clamps to 0, then 1.
        if (a.planMode == 1) {
            start = -(int) ((c.getTimeInMillis() - range.get(0)) / 8.64E7f);
            if (start > 0) {
                start = 0;
            }
            start++;
            if (start < -65) {
                start = -65;
            }
            end = 35;
        } else if (a.planMode == 3) {
            start = -(int) ((c.getTimeInMillis() - range.get(0)) / 8.64E7f);
            if (start > 0) {
                start = 0;
            }
            start++;
            if (start < -65) {
                start = -65;
            }
            end = 35;
        }
        List<RateRecord> recs = new ArrayList<>();
        for (t = start; t <= end; t++) {
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(c.getTimeInMillis());
            if (t != 0) {
                c1.add(Calendar.DATE, t);
            }
            RateRecord rec = new RateRecord();
            rec.timestamp = c1.getTimeInMillis();
            rec.code = String.valueOf(c1.get(Calendar.DATE));
            rec.title = DateFormat.format("MMM", c1.getTime()).toString().replaceAll("\\.", "");
            final int dnw = c1.get(Calendar.DAY_OF_WEEK);
            rec.description = String.valueOf(c1.get(Calendar.YEAR));
            rec.source = (new DateFormatSymbols().getShortWeekdays())[dnw];
            // The record at offset round(end) or beyond gets the today label and the one just
            // before it the yesterday label; the rest show the short weekday name.
            if (t >= Math.round(end)) {
                rec.source = a.getString(R.string.today);
            } else if (t == Math.round(end) - 1) {
                rec.source = a.getString(R.string.yesterday);
            }
            recs.add(rec);
        }
        // After reversing, index 0 holds the largest offset; when end is whole, index round(end)
        // holds offset 0, the chosen date, e.g. end 35 puts offset 0 at index 35.
        Collections.reverse(recs);
        a.dateAdapter = new CalendarAdapter(a.getApplicationContext(), recs);
        a.calendarRecycler.setAdapter(a.dateAdapter);
        // The instant jump one row past the target is best effort; the smooth scroll then brings
        // the target row into view.
        try {
            a.calendarRecycler.scrollToPosition(Math.round(end) + 1);
        } catch (Exception e) {
        }
        a.calendarRecycler.smoothScrollToPosition(Math.round(end));

        // A date at or after range.get(1) sets plannedFlag to 1 and the clock icon, with a toast
        // except in plan mode 1; earlier dates reset the flag to -10 and the date icon, except in
        // plan mode 1, which keeps both.
        if (c.getTimeInMillis() > range.get(1) - 1) {
            a.plannedFlag = 1;
            a.calendarImage.setImageDrawable(ContextCompat.getDrawable(a, R.drawable.ic_access_time_black_24dp));
            try {
                if (a.planMode != 1) {
                    Toast.makeText(a, R.string.str_planned_willbe, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        } else {
            if (a.planMode != 1) {
                a.plannedFlag = -10;
                a.calendarImage.setImageDrawable(ContextCompat.getDrawable(a, R.drawable.ic_date_range_black_24dp));
            }
        }
    }
}
