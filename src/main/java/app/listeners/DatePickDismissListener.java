/*
 * Runs whenever the date picker dialog is dismissed. It sends the from/to millis captured at
 * construction back as result 909 and finishes the activity. It applies the same offset and
 * one-millisecond end shift as the confirm click handler.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.qualero.wimm.MaterialCalendarActivity;

public final class DatePickDismissListener implements DialogInterface.OnDismissListener {

    public final MaterialCalendarActivity activity;
    /**
     * Both bounds are fixed when the listener is built, so later changes in the picker are not
     * reflected.
     */
    public final long fromDate;
    public final long toDate;

    public DatePickDismissListener(MaterialCalendarActivity activity, long fromDate, long toDate) {
        this.activity = activity;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        MaterialCalendarActivity a = activity;
        long df = fromDate;
        long dt = toDate;
        Intent intent = new Intent();
        intent.putExtra("new_date_from", df - a.timeZoneOffset);
        intent.putExtra("new_date_to", dt + 1L - a.timeZoneOffset);
        a.setResult(909, intent);
        a.finish();
    }
}
