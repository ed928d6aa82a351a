/*
 * When the calendar dialog is cancelled, returns the range held by this listener to the calling
 * screen with result code 909 and finishes the activity.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.qualero.wimm.MaterialCalendarActivity;

import java.util.Objects;

public final class MaterialCalendarCancelListener implements DialogInterface.OnCancelListener {
  public final MaterialCalendarActivity activity;
  public final long fromDate;
  public final long toDate;
  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    MaterialCalendarActivity materialCalendarActivity = this.activity;
    long fromDate = this.fromDate;
    long toDate = this.toDate;
    int NONE = MaterialCalendarActivity.NONE;
    Objects.requireNonNull(materialCalendarActivity);
    Intent intent = new Intent();
    intent.putExtra("new_date_from", fromDate - materialCalendarActivity.timeZoneOffset);
    // Both ends are shifted back by the same offset, and the end first gains 1. For example, from
    // 1000 and to 1999 with an offset of 100 give 900 and 1900.
    intent.putExtra("new_date_to", (toDate + 1) - materialCalendarActivity.timeZoneOffset);
    materialCalendarActivity.setResult(909, intent);
    materialCalendarActivity.finish();
  }

  public MaterialCalendarCancelListener( MaterialCalendarActivity materialCalendarActivity, long fromDate, long toDate) {
    this.activity = materialCalendarActivity;
    this.fromDate = fromDate;
    this.toDate = toDate;
  }
}
