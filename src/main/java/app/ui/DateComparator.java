package app.ui;

import java.util.Comparator;

import app.budget.CalendarUtils.TransactionBean;

/**
 * Orders transactions by timestamp, newest first. Equal timestamps compare as 0.
 */
public final class DateComparator implements Comparator
{
    @Override
    public int compare(Object obj1, Object obj2)
    {
        int DIRECTION = -1;
        TransactionBean tx1 = (TransactionBean) obj1;
        TransactionBean tx2 = (TransactionBean) obj2;

        if (tx1.timestamp > tx2.timestamp) {return DIRECTION;}
        if (tx2.timestamp > tx1.timestamp) {return -DIRECTION;}
        return 0;
    }
}
