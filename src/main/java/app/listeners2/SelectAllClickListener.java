/*
 * Serves the neutral button of the analytics category filter dialog. Depending on selectAll, it
 * selects or clears every category, then rebuilds the space-separated categoryFilter from
 * categories and subcategories. It pushes the result to the chart fragment when page 3 is showing
 * and dismisses the dialog. After either branch it performs a click on filterButton.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

import app.ui.ChartFragment;
import app.listeners.MainPagerCallbacks;
import app.listeners.ClickHelper;

/**
 * Listener to select all from dialog
 */
public final class SelectAllClickListener implements DialogInterface.OnClickListener {
    // Parent activity
    public final AnalyticsActivity activity;

    // Clears the selection if true, selects all otherwise
    public final boolean selectAll;

    /**
     * The dialog passes its allSelcted flag as selectAll. It is true when every category was
     * already selected, so the button then acts as clear.
     */
    public SelectAllClickListener(AnalyticsActivity activity, boolean selectAll) {
        this.activity = activity;
        this.selectAll = selectAll;
    }

    /**
     * selectAll false marks every category selected, and true clears them all. Both then rebuild
     * categoryFilter from the subcategories, refresh the chart on page 3 and dismiss the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String chosenCodes = "";
        if (!selectAll) {
            // Cleared first because the append loop below adds to the current value.
            activity.categoryFilter = "";
            for (int i = 0; i < activity.categoryItems.size(); ++i) {
                activity.categoryItems.get(i).selected = true;
                String s = activity.categoryItems.get(i).label;
            }
            for (int i = 0; i < activity.categoryItems.size(); ++i) {
                // Appends one code per category, space separated, to whatever categoryFilter already
                // holds; codes 3 and 8 add "3 8 ".
                activity.categoryFilter = activity.categoryFilter + activity.categoryItems.get(i).code + " ";
            }

            activity.filterButton.setText(activity.getString(R.string.all_expenses));

            int counter = 0;
            int execute = 0;

            for (int i = 0; i < activity.subcategoryItems.size(); ++i) {
                if (activity.subcategoryItems.get(i).selected) {
                    execute = execute + 1;
                    String name = activity.subcategoryItems.get(i).label;
                    chosenCodes = chosenCodes + activity.subcategoryItems.get(i).code + " ";
                } else {
                    counter++;
                }
            }
            // If no subcategory is unselected (counter 0), execute ends nonzero and every
            // subcategory code is appended. Otherwise only the selected ones collected in
            // chosenCodes are appended. With an empty list nothing is appended.
            if (counter != 0) {
                execute = 0;
            } else {
                execute = execute + 1;
            }
            if (execute != 0) {
                for (int i = 0; i < activity.subcategoryItems.size(); ++i) {
                    activity.categoryFilter = activity.categoryFilter + activity.subcategoryItems.get(i).code + " ";
                }
            } else {
                activity.categoryFilter = activity.categoryFilter + chosenCodes;
            }

            // In this branch categoryFilter already holds every category code. It becomes "-22"
            // only when there are no categories and no subcategory codes were added.
            if (activity.categoryFilter.length() < 1 || activity.categoryFilter.equals("-22")) {
                activity.categoryFilter = "-22";
                activity.filterButton.setText(activity.getString(R.string.expenses) + ": " + activity.getString(R.string.str_all_notchoosen));
            }

            // Looks up the pager's current fragment by the "android:switcher:<pager id>:" tag
            // prefix.
            androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
            StringBuilder tag = new StringBuilder("android:switcher:" + R.id.view_pager + ":");
            androidx.fragment.app.Fragment f = MainPagerCallbacks.findPagerFragment(activity.viewPager, tag, fragmentManager);
            // The fragment is cast and refreshed only on pager page 3. period is modeGroup's
            // checked index, and isExpense is false only when detailGroup's first child is
            // checked.
            if (activity.viewPager.getCurrentItem() == 3 && f != null) {
                int period = ClickHelper.indexOfCheckedChild(activity.modeGroup, activity);
                boolean isExpense = ClickHelper.indexOfCheckedChild(activity.detailGroup, activity) != 0;
                ((ChartFragment) f).applyFilters(period, !activity.chartCheckBox.isChecked(), isExpense, activity.accountFilter, activity.categoryFilter);
            }

            dialog.dismiss();
        } else {
            // Clear branch: every category is unselected and categoryFilter stays empty, so only
            // subcategory codes can fill it.
            activity.categoryFilter = "";
            for (int i = 0; i < activity.categoryItems.size(); ++i) {
                activity.categoryItems.get(i).selected = false;
                String s = activity.categoryItems.get(i).label;
            }
            activity.categoryFilter = "";
            // The label shows the not-chosen text even if subcategory codes are appended below.
            activity.filterButton.setText(activity.getString(R.string.expenses) + ": " + activity.getString(R.string.str_all_notchoosen));

            int counter = 0;
            int execute = 0;

            for (int i = 0; i < activity.subcategoryItems.size(); ++i) {
                if (activity.subcategoryItems.get(i).selected) {
                    execute = execute + 1;
                    String name = activity.subcategoryItems.get(i).label;
                    chosenCodes = chosenCodes + activity.subcategoryItems.get(i).code + " ";
                } else {
                    counter++;
                }
            }
            if (counter != 0) {
                execute = 0;
            } else {
                execute = execute + 1;
            }
            if (execute != 0) {
                for (int i = 0; i < activity.subcategoryItems.size(); ++i) {
                    activity.categoryFilter = activity.categoryFilter + activity.subcategoryItems.get(i).code + " ";
                }
            } else {
                activity.categoryFilter = activity.categoryFilter + chosenCodes;
            }

            // If no subcategory codes were added, the filter becomes "-22", the same empty marker
            // FilterConfirmListener uses.
            if (activity.categoryFilter.length() < 1 || activity.categoryFilter.equals("-22")) {
                activity.categoryFilter = "-22";
                activity.filterButton.setText(activity.getString(R.string.expenses) + ": " + activity.getString(R.string.str_all_notchoosen));
            }

            androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
            StringBuilder tag = new StringBuilder("android:switcher:" + R.id.view_pager + ":");
            androidx.fragment.app.Fragment f = MainPagerCallbacks.findPagerFragment(activity.viewPager, tag, fragmentManager);
            if (activity.viewPager.getCurrentItem() == 3 && f != null) {
                int period = ClickHelper.indexOfCheckedChild(activity.modeGroup, activity);
                boolean isExpense = ClickHelper.indexOfCheckedChild(activity.detailGroup, activity) != 0;
                ((ChartFragment) f).applyFilters(period, !activity.chartCheckBox.isChecked(), isExpense, activity.accountFilter, activity.categoryFilter);
            }

            dialog.dismiss();
        }

        // Runs after either branch, once the dialog is dismissed. It fires whatever click listener
        // filterButton has.
        activity.filterButton.performClick();
    }
}
