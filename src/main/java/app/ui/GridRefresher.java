/*
 * Rebuilds a StatCalendarFragment's calendar from a prepared balance list and returns early when
 * its load number no longer matches the fragment's. Otherwise it installs a seven-column grid
 * whose CalendarStatAdapter reports clicks to the fragment, then writes the totals and restores
 * the scroll row. The totals are read from the fragment's fields and written back to them.
 */
package app.ui;

import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.CalendarStatAdapter;
import app.budget.CalendarUtils;

import com.qualero.wimm.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * Rebuilds the calendar grid of the given fragment and, only when hasData is set, fills the
 * income, expense and balance labels. A load that a later one has replaced shows nothing.
 */
public final class GridRefresher implements Runnable {
    public final StatCalendarFragment fragment;
    public final List balances;
    public final boolean hasData;
    public final int decimals;
    public final int scrollPosition;
    /**
     * Holds the fragment's load counter value from when this refresher was created; run compares
     * it with fragment.loads.
     */
    public final int load;

    public GridRefresher(StatCalendarFragment fragment, List balances, boolean hasData, int decimals, int scrollPosition, int load) {
        this.fragment = fragment;
        this.balances = balances;
        this.hasData = hasData;
        this.decimals = decimals;
        this.scrollPosition = scrollPosition;
        this.load = load;
    }

    @Override
    public final void run() {
        StatCalendarFragment fragment = this.fragment;
        List balances = this.balances;
        boolean hasData = this.hasData;
        int decimals = this.decimals;
        int scrollPosition = this.scrollPosition;
        // A mismatch means a newer load has started, so this run returns before touching any view.
        if (load != fragment.loads) return;
        // The arguments give seven spans per row, vertical orientation (1) and no reversed layout.
        GridLayoutManager manager = new GridLayoutManager(fragment.getActivity(), 7, 1, false);
        fragment.calendarRecycler.setLayoutManager(manager);
        CalendarStatAdapter adapter = new CalendarStatAdapter(fragment.getActivity(), balances);
        fragment.adapter = adapter;
        adapter.listener = fragment;
        fragment.calendarRecycler.setAdapter(adapter);
        manager.setSpanSizeLookup(new CalendarSpanSizeLookup(fragment));
        if (hasData) {
            TextView incomeView = (TextView) fragment.getView().findViewById(R.id.tx_in);
            TextView expenseView = (TextView) fragment.getView().findViewById(R.id.tx_out);
            TextView balanceView = (TextView) fragment.getView().findViewById(R.id.tx_bal);
            // Balance is income plus expense, so expense is held as a negative number. For
            // example, income 500 and expense -200 give 300, drawn green; a zero balance is grey
            // and a negative one red.
            fragment.balanceTotal = fragment.incomeTotal.add(fragment.expenseTotal);
            if (fragment.balanceTotal.floatValue() > 0.0F) {
                balanceView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.catGreen));
            } else if (fragment.balanceTotal.floatValue() == 0.0F) {
                balanceView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.catGrey));
            } else if (fragment.balanceTotal.floatValue() < 0.0F) {
                balanceView.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.catRed));
            }

            // Negates the stored expenseTotal and shows it with a leading minus: -200 becomes 200
            // and displays as "-200". Each run with hasData flips the sign of this field again.
            fragment.expenseTotal = new BigDecimal("-1").multiply(fragment.expenseTotal);
            incomeView.setText(CalendarUtils.formatAmount(fragment.incomeTotal, 0, decimals));
            expenseView.setText("-" + CalendarUtils.formatAmount(fragment.expenseTotal, 0, decimals));
            // A negative balance is also made positive for formatting and then prefixed with a
            // minus. For example, income 100 and expense -300 display "-200", and the field keeps
            // the positive 200.
            if (fragment.balanceTotal.floatValue() < 0.0F) {
                fragment.balanceTotal = new BigDecimal("-1").multiply(fragment.balanceTotal);
                balanceView.setText(new StringBuilder("-").append(CalendarUtils.formatAmount(fragment.balanceTotal, 0, decimals)).toString());
            } else if (fragment.balanceTotal.floatValue() >= 0.0F) {
                balanceView.setText(CalendarUtils.formatAmount(fragment.balanceTotal, 0, decimals));
            }
        }

        // A negative scroll position leaves the grid at its default position.
        if (scrollPosition >= 0) {
            fragment.calendarRecycler.scrollToPosition(scrollPosition);
        }
    }
}
