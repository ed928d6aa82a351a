package app.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.CalendarStatAdapter;
import app.budget.CalendarUtils;

import com.qualero.wimm.R;

import java.util.List;

/**
 * Rebuilds the calendar grid of the given fragment and, only when hasData is set, fills the
 * income, expense and balance labels.
 */
public final class GridRefresher implements Runnable {
    public final StatCalendarFragment fragment;
    public final List balances;
    public final boolean hasData;
    public final int decimals;
    public final int scrollPosition;

    public GridRefresher(StatCalendarFragment fragment, List balances, boolean hasData, int decimals, int scrollPosition) {
        this.fragment = fragment;
        this.balances = balances;
        this.hasData = hasData;
        this.decimals = decimals;
        this.scrollPosition = scrollPosition;
    }

    @Override
    public final void run() {
        StatCalendarFragment fragment = this.fragment;
        List balances = this.balances;
        boolean hasData = this.hasData;
        int decimals = this.decimals;
        int scrollPosition = this.scrollPosition;
        GridLayoutManager manager = new GridLayoutManager(fragment.k(), 7, 1, false);
        fragment.calendarRecycler.setLayoutManager(manager);
        CalendarStatAdapter adapter = new CalendarStatAdapter(fragment.k(), balances);
        fragment.adapter = adapter;
        adapter.listener = fragment;
        fragment.calendarRecycler.setAdapter(adapter);
        int section = StatCalendarFragment.DEFAULT_SECTION;
        // The span lookup is set after the adapter so it applies to this adapter's items.
        manager.M = new CalendarSpanSizeLookup(fragment);
        if (hasData) {
            TextView incomeView = (TextView) fragment.X.findViewById(R.id.tx_in);
            TextView expenseView = (TextView) fragment.X.findViewById(R.id.tx_out);
            TextView balanceView = (TextView) fragment.X.findViewById(R.id.tx_bal);
            fragment.balanceTotal = fragment.incomeTotal.add(fragment.expenseTotal);
            // The colour is chosen from the signed total before the total is rewritten for display
            // below.
            if (fragment.balanceTotal.floatValue() > 0.0F) {
                balanceView.setTextColor(e0.a_2.b(fragment.k(), R.color.catGreen));
            } else if (fragment.balanceTotal.floatValue() == 0.0F) {
                balanceView.setTextColor(e0.a_2.b(fragment.k(), R.color.catGrey));
            } else if (fragment.balanceTotal.floatValue() < 0.0F) {
                balanceView.setTextColor(e0.a_2.b(fragment.k(), R.color.catRed));
            }

            fragment.expenseTotal = b5.x00.b("-1", fragment.expenseTotal);
            incomeView.setText(CalendarUtils.formatAmount(fragment.incomeTotal, 0, decimals));
            expenseView.setText("-" + CalendarUtils.formatAmount(fragment.expenseTotal, 0, decimals));
            // A negative total goes through the same "-1" call as the expense and is shown with an
            // explicit leading minus.
            if (fragment.balanceTotal.floatValue() < 0.0F) {
                fragment.balanceTotal = b5.x00.b("-1", fragment.balanceTotal);
                balanceView.setText(android.support.v4.media.c_2.c("-").append(CalendarUtils.formatAmount(fragment.balanceTotal, 0, decimals)).toString());
            } else if (fragment.balanceTotal.floatValue() >= 0.0F) {
                balanceView.setText(CalendarUtils.formatAmount(fragment.balanceTotal, 0, decimals));
            }
        }

        // A negative position leaves the scroll where the new adapter puts it.
        if (scrollPosition >= 0) {
            fragment.calendarRecycler.f0(scrollPosition);
        }
    }
}
