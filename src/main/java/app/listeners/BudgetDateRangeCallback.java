/*
 * Handles confirmation of a date-range picker. It shifts both selected bounds by the activity's
 * timeZoneOffset and moves the end one calendar day later. It returns both bounds to the caller as
 * result 909. When a budget type is given, it also stores the range as a fixed-budget row. If any
 * step throws, the caller instead gets only the selection's text under a different extra key, so
 * it has to handle both result shapes.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.Intent;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import com.qualero.wimm.MaterialCalendarActivity;

import java.util.Calendar;

import app.database.DatabaseHelper;

public final class BudgetDateRangeCallback implements MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>> {

    public final MaterialCalendarActivity activity;
    /**
     * -1 means only return the range; any other value is also written as fbudget_type of a new
     * fixed-budget row.
     */
    public final int budgetType;

    public BudgetDateRangeCallback(MaterialCalendarActivity activity, int budgetType) {
        this.activity = activity;
        this.budgetType = budgetType;
    }

    @Override
    public final void onPositiveButtonClick(Pair<Long, Long> selection) {
        MaterialCalendarActivity a = activity;
        int type = budgetType;
        Pair<Long, Long> newDates = selection;
        int NONE = MaterialCalendarActivity.NONE;
        try {
            // A null first or second throws a NullPointerException on unboxing, and the catch
            // below turns that into the fallback result.
            long df = newDates.first - a.timeZoneOffset;
            long dt = newDates.second - a.timeZoneOffset;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dt);
            cal.add(Calendar.DATE, 1); // end of range is exclusive: one day after the last selected day
            Intent intent = new Intent();
            intent.putExtra("new_date_from", df);
            intent.putExtra("new_date_to", cal.getTimeInMillis());
            // The result is set before finish() so the caller receives these extras.
            a.setResult(909, intent);
            if (type != -1) { // store a fixed budget for the selected range
                ContentValues budgetValues = new ContentValues();
                budgetValues.put("fbudget_type", type);
                budgetValues.put("fbudget_from", df);
                budgetValues.put("fbudget_to", cal.getTimeInMillis());
                // The stored end is the same exclusive value sent back in "new_date_to".
                DatabaseHelper.getInstance(a).insertRow(budgetValues, "tab_budgets_fixed");
            }
            a.finish();
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.putExtra("new_dates", newDates.toString());
            a.setResult(909, intent);
            a.finish();
        }
    }
}
