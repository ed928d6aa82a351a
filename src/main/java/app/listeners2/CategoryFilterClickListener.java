/*
 * Handles the select-all or clear button of the category filter dialog, chosen by clearSelection.
 * When false, it marks every categoryList entry selected, sets primaryFilter to "" and shows the
 * all-categories label. When true, it unmarks every entry, sets primaryFilter to "-22" and shows
 * the category-not-chosen label. Both branches then refilter the pie chart on page 1 with the date
 * range, the inverted includeSwitch, the typeGroup choice, accountsFilterQuery and the new
 * primaryFilter. Finally they click the category button again and dismiss the dialog.
 */
package app.listeners2;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

import app.listeners.ClickHelper;
import app.ui.PieChartFragment;
import app.listeners.MainPagerCallbacks;

public final class CategoryFilterClickListener implements DialogInterface.OnClickListener {

    public final AnalyticsActivity.CategoryClickListener holder;
    public final boolean clearSelection;

    public CategoryFilterClickListener(AnalyticsActivity.CategoryClickListener holder, boolean[] itemsChecked, boolean clearSelection) {
        this.holder = holder;
        this.clearSelection = clearSelection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean clear = clearSelection;
        AnalyticsActivity analyticsActivity = holder.activity;
        
        if (!clear) {
            analyticsActivity.primaryFilter = "";

            // With an empty category list this loop does nothing, and only the label and chart
            // updates run.
            for(int i=0; i < analyticsActivity.categoryList.size(); i++) {
                analyticsActivity.categoryList.get(i).selected = true;
            }

            analyticsActivity.primaryFilter = "";
            // This branch shows the plain str_filters_cg1 text, while the clear branch prefixes
            // the category word to its label.
            analyticsActivity.categoryButton.setText(analyticsActivity.getString(R.string.str_filters_cg1));

            FragmentManager fm = analyticsActivity.getSupportFragmentManager();
            StringBuilder builder = new StringBuilder("android:switcher:" + R.id.view_pager + ":");
            Fragment currentFragment = MainPagerCallbacks.findPagerFragment(analyticsActivity.viewPager, builder, fm);
            
            // Only page 1, with its fragment already created, is refiltered; the cast expects that
            // page to be a PieChartFragment.
            if (analyticsActivity.viewPager.getCurrentItem() == 1 && currentFragment != null) {
                int selectedId = ClickHelper.indexOfCheckedChild(analyticsActivity.typeGroup, analyticsActivity);
                // expenseOnly is false only for index 0 of typeGroup; index 1 or 2 gives true.
                boolean expenseOnly = selectedId != 0;
                
                ((PieChartFragment) currentFragment).applyFilters(
                    analyticsActivity.dateRange.get(0),
                    analyticsActivity.dateRange.get(1),
                    !analyticsActivity.includeSwitch.isChecked(),
                    expenseOnly,
                    analyticsActivity.accountsFilterQuery,
                    analyticsActivity.primaryFilter
                );
            }

        } else {
            analyticsActivity.primaryFilter = "";
            String itemValue = "";

            for(int i=0; i < analyticsActivity.categoryList.size(); i++) {
                analyticsActivity.categoryList.get(i).selected = false;
                itemValue = analyticsActivity.categoryList.get(i).label;
            }

            // primaryFilter was set to "" just above, so this test always passes here and the
            // value stored is always "-22".
            if (analyticsActivity.primaryFilter.length() < 1 || analyticsActivity.primaryFilter.equals("-22")) {
                analyticsActivity.primaryFilter = "-22";
                analyticsActivity.categoryButton.setText(analyticsActivity.getString(R.string.category) + ": "+ analyticsActivity.getString(R.string.str_all_notchoosen));
            }

            FragmentManager fm = analyticsActivity.getSupportFragmentManager();
            StringBuilder builder = new StringBuilder("android:switcher:" + R.id.view_pager + ":");
            Fragment currentFragment = MainPagerCallbacks.findPagerFragment(analyticsActivity.viewPager, builder, fm);
            
            if (analyticsActivity.viewPager.getCurrentItem() == 1 && currentFragment != null) {
                int selectedId = ClickHelper.indexOfCheckedChild(analyticsActivity.typeGroup, analyticsActivity);
                boolean expenseOnly = selectedId != 0;
                
                ((PieChartFragment) currentFragment).applyFilters(
                    analyticsActivity.dateRange.get(0),
                    analyticsActivity.dateRange.get(1),
                    !analyticsActivity.includeSwitch.isChecked(),
                    expenseOnly,
                    analyticsActivity.accountsFilterQuery,
                    analyticsActivity.primaryFilter
                );
            }
        }

        // Clicking the category button again runs its own click handling after the filter state
        // and chart are updated.
        analyticsActivity.categoryButton.performClick();
        // Dismissal happens on both branches, after the refilter and the button click.
        dialog.dismiss();
    }
}
