/*
 * Sorts CalendarUtils.Transaction records by descending date with explicit comparisons instead of
 * subtraction, so a long difference is never narrowed to int. For dates 100 and 300, compare
 * returns 1 and places 300 ahead; identical dates return 0.
 */
package app.listeners;

import java.util.Comparator;

import app.budget.CalendarUtils;

public final class NewestFirstRecordComparator implements Comparator {

    public static final NewestFirstRecordComparator instance
     = new NewestFirstRecordComparator(); 

    // Larger dates sort first.
    @Override
    public int compare(Object lhs, Object rhs) {
        CalendarUtils.Transaction tx1 = (CalendarUtils.Transaction) lhs;
        CalendarUtils.Transaction tx2 = (CalendarUtils.Transaction) rhs;
        long date1 = tx1.date;
        long date2 = tx2.date;
        int result = 0;
        if (date1 != date2) {
            if (date1 > date2) {
                result = -1;
            } else if (date2 > date1) {
                result = 1;
            }
        }
        return result;
    }
}
