/*
 * Sorts Transaction objects newest first: a later date comes before an earlier one, and equal
 * dates compare as 0. Passing any other object type throws ClassCastException at the cast.
 */
package app.ui;

import java.util.Comparator;

import app.budget.CalendarUtils.Transaction;

public final class DateComparator implements Comparator
{
    public static final DateComparator INSTANCE = new DateComparator();

    @Override
    public int compare(Object obj1, Object obj2)
    {
        // With -1 the order is descending; setting this to 1 would sort oldest first.
        int DIRECTION = -1;
        Transaction tx1 = (Transaction) obj1;
        Transaction tx2 = (Transaction) obj2;

        if (tx1.date > tx2.date) {return DIRECTION;}
        if (tx2.date > tx1.date) {return -DIRECTION;}
        return 0;
    }
}
