/*
 * Orders Transaction objects by their date field, largest value first.
 */
package app.ui;

import app.budget.CalendarUtils.Transaction;

import java.util.Comparator;

public final class LongDescendingComparator implements Comparator {
    public final static LongDescendingComparator INSTANCE = new LongDescendingComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        final Transaction cTrans1 = (app.budget.CalendarUtils.Transaction)o1;
        final Transaction cTrans2 = (app.budget.CalendarUtils.Transaction)o2;

        final int result;
        final long cDate1 = cTrans1.date;
        final long cDate2 = cTrans2.date;

        // NOTE: The values are reversed to sort in a descending order
        if (cDate1 == cDate2) {
            result = 0;
        } else if (cDate1 > cDate2) {
            // For dates 200 and 100 the result is -1, so 200 sorts ahead of 100.
            result = -1;
        } else if (cDate2 > cDate1) {
            result = 1;
        } else {
            // Cannot be reached with longs, because the three comparisons above cover every pair
            // of values.
            result = 0;
        }

        return result;
    }
}
