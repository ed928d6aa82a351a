/*
 * Orders Account2 objects by balance, largest first, comparing the balances converted to floats.
 */
package app.ui;

import app.budget.CalendarUtils.Account2;

import java.util.Comparator;

public final class FloatDescendingComparator implements Comparator {
    public final static FloatDescendingComparator INSTANCE = new FloatDescendingComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        final Account2 cAcc1 = (Account2)o1;
        final Account2 cAcc2 = (Account2)o2;

        final int result;
        // Floats hold about seven significant digits, so close balances such as 16777217 and
        // 16777216 compare as equal.
        final float cNum1 = cAcc1.balance.floatValue();
        final float cNum2 = cAcc2.balance.floatValue();

        // NOTE: The values are reversed to sort in a descending order
        if (cNum1 == cNum2) {
            result = 0;
        } else if (cNum1 > cNum2) {
            // For balances 5 and 3 the result is -1, so 5 sorts ahead of 3.
            result = -1;
        } else if (cNum2 > cNum1) {
            result = 1;
        } else {
            // Reached only when a balance is NaN, which then compares equal to everything.
            result = 0;
        }

        return result;
    }
}
