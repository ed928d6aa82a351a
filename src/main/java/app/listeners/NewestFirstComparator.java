/*
 * Orders CalendarUtils.Transaction objects by date, newest first. Equal dates compare as 0, so a
 * stable sort such as Collections.sort keeps their earlier order. For dates 200 and 100, compare
 * returns -1, putting 200 first. Because it is a raw Comparator, any other element type throws
 * ClassCastException.
 */
package app.listeners;

import java.util.Comparator;

import app.budget.CalendarUtils;

public final class NewestFirstComparator implements Comparator{

    public static final NewestFirstComparator instance = new NewestFirstComparator(); 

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
