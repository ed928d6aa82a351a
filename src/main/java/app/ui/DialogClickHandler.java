/*
 * Handles the positive click of two dialogs. Which work it does depends on kind, and the three
 * untyped fields hold the objects that work needs. For kind 0 it records the budget list's first
 * visible row, parses the typed amount and passes it, with the database, to the fragment's save
 * call. For other kinds it copies the checked flags onto the activity's account items and builds a
 * space-separated filter of their codes. It then relabels the filter button, reapplies the chart
 * filters when the pie chart page is current, and dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.utils.CurrencyEditText;

import java.math.BigDecimal;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    // Selects the dialog this listener serves: 0 is the budget amount dialog, any other the account filter dialog
    public final int kind;
    /**
     * Kind 0 expects the budget fragment, the amount input and the database, in that order; other
     * kinds expect the analytics activity, the checked flags and the filter button. A mismatch
     * fails with a ClassCastException in onClick.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public DialogClickHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                BudgetFragment fragment = (BudgetFragment) this.first;
                CurrencyEditText amountInput = (CurrencyEditText) this.second;
                SQLiteDatabase database = (SQLiteDatabase) this.third;
                try {
                    // Any failure here, such as a missing layout manager or one that is not a
                    // LinearLayoutManager, falls back to row 0.
                    fragment.scrollPosition = ((LinearLayoutManager) fragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                } catch (Exception e) {
                    fragment.scrollPosition = 0;
                }

                BigDecimal amount = BigDecimal.ZERO;
                try {
                    // Spaces are stripped before parsing, so "1 250.50" becomes 1250.50, while
                    // text such as "12,5" throws and leaves the amount at zero.
                    String text = amountInput.getText().toString().replaceAll(" ", "");
                    amount = new BigDecimal(text);
                } catch (Exception e) {
                    // unparsable input keeps a zero amount
                }

                // The save runs only after the scroll row has been recorded on the fragment.
                fragment.saveCategoryBudget(amount, fragment.fixedCatCurrency, database);
                return;
            }
            default: {
                AnalyticsActivity activity = (AnalyticsActivity) this.first;
                boolean[] checkedItems = (boolean[]) this.second;
                TextView filterButton = (Button) this.third;
                activity.accountsFilterQuery = "";
                boolean allChecked = true;
                int checkedCount = 0;
                String checkedName = "";

                // checkedItems must be at least as long as the item list, and every item's
                // selected flag is overwritten. Example: codes 5, 7 and 9 with the first and last
                // checked give the query "5 9 ", a count of 2 and the label of the last checked
                // item.
                for (int index = 0; index < activity.thirdAccountItems.size(); index++) {
                    if (checkedItems[index]) {
                        checkedCount++;
                        activity.thirdAccountItems.get(index).selected = true;
                        checkedName = activity.thirdAccountItems.get(index).label;
                        activity.accountsFilterQuery = new StringBuilder().append(activity.accountsFilterQuery)
                                .append(activity.thirdAccountItems.get(index).code).append(" ").toString();
                    } else {
                        activity.thirdAccountItems.get(index).selected = false;
                        allChecked = false;
                    }
                }

                // When every item is checked the query is cleared, so no account filter is passed
                // on; an empty item list also lands here.
                if (allChecked) {
                    activity.accountsFilterQuery = "";
                    filterButton.setText(activity.getString(R.string.all_accounts));
                } else if (checkedCount > 1) {
                    filterButton.setText(R.string.str_filters_sg2);
                } else if (checkedCount == 1) {
                    filterButton.setText(activity.getString(R.string.account) + ": " + checkedName);
                } else if (activity.accountsFilterQuery.length() < 1 || activity.accountsFilterQuery.equals("-22")) {
                    filterButton.setText(activity.getString(R.string.account) + ": " + activity.getString(R.string.str_all_notchoosen));
                    activity.accountsFilterQuery = "-22";
                }

                androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
                StringBuilder tagBuilder = new StringBuilder("android:switcher:" + R.id.view_pager + ":");
                // The lookup receives the builder that holds the pager tag prefix.
                androidx.fragment.app.Fragment pagerFragment = MainPagerCallbacks.findPagerFragment(activity.viewPager, tagBuilder, fragmentManager);
                // Only page 1 is refreshed, and its fragment is cast to PieChartFragment. The mode
                // flag is true when the index reported for typeGroup is not 0.
                if (activity.viewPager.getCurrentItem() == 1 && pagerFragment != null) {
                    boolean modeSelected = ClickHelper.indexOfCheckedChild(activity.typeGroup, activity) != 0;
                    ((PieChartFragment) pagerFragment).applyFilters(activity.dateRange.get(0), activity.dateRange.get(1),
                            !activity.includeSwitch.isChecked(), modeSelected, activity.accountsFilterQuery, activity.primaryFilter);
                }

                dialog.dismiss();
                return;
            }
        }
    }
}
