package app.sorting;

import app.budget.CalendarUtils.Account2;

import java.util.Comparator;

/**
 * Orders Account2 budget rows by the share of their budget used (position, in percent), largest
 * first. BudgetFragment sorts by balance before this, so rows with the same share keep their
 * balance order.
 */
public final class ItemComparator implements Comparator {
    public final static ItemComparator INSTANCE = new ItemComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        final int cNum1 = ((Account2) o1).position;
        final int cNum2 = ((Account2) o2).position;

        // NOTE: The values are reversed to sort in a descending order
        if (cNum1 == cNum2) {
            return 0;
        } else if (cNum1 > cNum2) {
            return -1;
        }
        return 1;
    }
}
