/*
 * Loads one page of the host fragment's transactions and turns it into display rows that are
 * appended to host.displayRows. The results are sorted newest first and grouped by calendar day. A
 * -111 header row comes before each day's first transaction, and a -2 total row comes after its
 * last one, holding the day sum in the main currency with transfers (type 4) left out. Before
 * grouping, the rows already shown are scanned so that a day split across two pages keeps one
 * running total. The new rows are added on the UI thread, and loading and retryCount are cleared
 * on every exit except a rethrown exception.
 */
package app.ui;

import android.app.Activity;
import android.text.format.DateFormat;

import com.qualero.wimm.R;

import app.format.AmountFormatter;
import app.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.budget.CalendarUtils;
import app.budget.CalendarUtils.Transaction;

public final class TransactionLoader implements Runnable
{

    public final HistoryFragment host;

    public TransactionLoader(HistoryFragment host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        List<Transaction> localResult;
        try
        {
            localResult = HistoryFragment.queryTransactions(host, host.keyFieldName, host.selection, host.mode);
        }
        catch (RuntimeException e)
        {
            // Left during the query: getView and getString fail once the fragment is gone.
            if (host.isAdded() && host.getView() != null)
                throw e;
            // These are reset here just as on the success path, so the host's state is the same
            // after a detached-fragment exit.
            host.loading = false;
            host.retryCount = 0;
            return;
        }



        // The day grouping below relies on rows of one day being next to each other, which the
        // descending date sort guarantees.
        Collections.sort(localResult, new DateComparator());

        final CalendarUtils result = new CalendarUtils();
        result.names = new ArrayList<>();

        BigDecimal localBalance = BigDecimal.ZERO;
        boolean addHeader = true;
        boolean carriedTotal = false;
        try
        {
            // Carry over the total of the last day from the rows already shown
            BigDecimal balance = BigDecimal.ZERO;
            boolean found = false;
            boolean expirationDateIncluded = false;
            long lastDate = 0;

            // Walks the shown rows backwards from the end until a -1 or -111 header is reached. It
            // sums the non-transfer amounts and notes whether a -2 total row was passed. lastDate
            // is the date of the oldest shown transaction, which is the first one met on the way
            // back.
            for (int i = 0; i < host.displayRows.names.size(); i++)
            {
                // Only 12 trailing rows are examined; if no header appears within them, the carry
                // is dropped.
                if (i > 11)
                {
                    balance = BigDecimal.ZERO;
                    found = false;
                    expirationDateIncluded = false;
                    break;
                }
                if (host.displayRows.names.get(host.displayRows.names.size() - i - 1).type == -1)
                    break;
                if (host.displayRows.names.get(host.displayRows.names.size() - i - 1).type == -111)
                    break;

                if (host.displayRows.names.get(host.displayRows.names.size() - i - 1).type == -2)
                {
                    found = true;
                }
                else
                {
                    Transaction row = host.displayRows.names.get(host.displayRows.names.size() - i - 1);
                    if (row.type != 4)
                        balance = balance.add(inMainCurrency(row));

                    if (!expirationDateIncluded)
                        lastDate = row.date;
                    expirationDateIncluded = true;
                }
            }
            // The carry is kept only when the newest row of the new page is on the same day as the
            // oldest row already shown. For example, if the shown rows end [header, -10, +5,
            // total] and the new page starts on that day, localBalance starts at -5 with no new
            // header.
            if (expirationDateIncluded && (localResult.isEmpty() || !sameDay(lastDate, localResult.get(0).date)))
            {
                balance = BigDecimal.ZERO;
                found = false;
                expirationDateIncluded = false;
            }
            // When a -2 row was met, the last display row is removed on the UI thread so the day
            // total is rebuilt from the carried balance.
            carriedTotal = found;
            localBalance = balance;
            addHeader = !expirationDateIncluded;
        }
        catch (Exception ignored)
        {
        }

        for (int i = 0; i < localResult.size(); i++)
        {
            Transaction tx0 = localResult.get(i);

            long timeInMillisTx0 = tx0.date;
            Calendar calendarTx0 = Calendar.getInstance();
            calendarTx0.setTimeInMillis(timeInMillisTx0);
            // Transfers are listed but never counted toward a day total.
            if (tx0.type != 4)
                localBalance = localBalance.add(inMainCurrency(tx0));

            if (addHeader)
            {
                addHeader = false;
                Transaction tx4 = new Transaction();
                // The header's payee text is built from the day of the month, the abbreviated
                // month name and the year of the transaction that opens the day.
                String month = (String) DateFormat.format("MMM", calendarTx0.getTime());
                StringBuilder pb = new StringBuilder();
                StringUtils.appendField(calendarTx0, Calendar.DAY_OF_MONTH, pb, " ", month);
                pb = pb.append(" ");
                pb = pb.append(calendarTx0.get(Calendar.YEAR));
                tx4.payee = pb.toString();
                tx4.type = -111;
                result.names.add(tx4);
            }

            if (i < localResult.size() - 1) // Add day total
            {
                // When the next row is on another day, this row closes its day: it is appended,
                // followed by a -2 total row. The sum is then reset, and the next iteration opens
                // with a header.
                if (!sameDay(localResult.get(i + 1).date, tx0.date))
                {
                    Objects.requireNonNull(host.transactions);
                    Transaction tx4 = new Transaction();
                    tx4.type = -2;
                    tx4.amount = localBalance;
                    // A zero or positive total is green with a "+ " prefix, and a negative one is
                    // red with no prefix. For example, a day summing to 0 is shown as green "+ ".
                    if (localBalance.compareTo(BigDecimal.ZERO) >= 0)
                    {
                        tx4.colorRes = R.color.catGreen;
                        tx4.sumText = AmountFormatter.format(tx4.amount, 0, host.mainCurrency, new StringBuilder("+ "));
                    }
                    else if (localBalance.compareTo(BigDecimal.ZERO) < 0)
                    {
                        tx4.colorRes = R.color.catRed;
                        tx4.sumText = AmountFormatter.format(tx4.amount, 0, host.mainCurrency, new StringBuilder(""));
                    }
                    result.names.add(localResult.get(i));
                    localBalance = BigDecimal.ZERO;
                    result.names.add(tx4);

                    addHeader = true;
                    continue;
                }
            }
            else
            {
                // The last row of the page always gets a total row. A following page that
                // continues the same day replaces this total through dropTotal.
                if (i == localResult.size() - 1) // Add total of the last day
                {
                    Objects.requireNonNull(host.transactions);
                    Transaction tx4 = new Transaction();
                    tx4.type = -2;
                    tx4.amount = localBalance;
                    if (localBalance.compareTo(BigDecimal.ZERO) >= 0)
                    {
                        tx4.colorRes = R.color.catGreen;
                        tx4.sumText = AmountFormatter.format(tx4.amount, 0, host.mainCurrency, new StringBuilder("+ "));
                    }
                    else if (localBalance.compareTo(BigDecimal.ZERO) < 0)
                    {
                        tx4.colorRes = R.color.catRed;
                        tx4.sumText = AmountFormatter.format(tx4.amount, 0, host.mainCurrency, new StringBuilder(""));
                    }
                    result.names.add(localResult.get(i));
                    localBalance = BigDecimal.ZERO;
                    result.names.add(tx4);
                    addHeader = false;
                    continue;
                }
            }

            result.names.add(localResult.get(i));
        }

        // These flags are reset on the UI thread, once the rows reach the adapter.
        final boolean dropTotal = carriedTotal;
        final Activity activity = host.getActivity();
        // A null activity means the fragment is no longer attached, so the built rows are
        // discarded.
        if (activity == null)
        {
            host.loading = false;
            host.retryCount = 0;
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // The old total row is removed before the new rows are appended, so the continued
                // day ends with a single total that includes the carried balance.
                if (dropTotal)
                    host.displayRows.names.remove(host.displayRows.names.size() - 1);
                host.displayRows.names.size();
                host.displayRows.names.addAll(result.names);
                host.adapter.notifyDataSetChanged();
                host.loading = false;
                host.retryCount = 0;
            }
        });
    }

    /** The row's amount in the main currency, at itemRate / mainRate rounded to 5 places. */
    private BigDecimal inMainCurrency(Transaction row)
    {
        // For example, with a row rate of 2 and a main rate of 4, an amount of 10 becomes 10 ×
        // 0.50000 = 5.00000.
        if (host.mainCurrency == row.currency)
            return row.amount;
        BigDecimal rateFrom = host.currencies.ratesByIndex.get(host.mainCurrency).rate;
        return row.amount.multiply(host.currencies.ratesByIndex.get(row.currency).rate.divide(rateFrom, 5, RoundingMode.HALF_UP));
    }

    /**
     * Two timestamps are the same day when YEAR and DAY_OF_YEAR match in the default Calendar's
     * time zone.
     */
    private static boolean sameDay(long a, long b)
    {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
