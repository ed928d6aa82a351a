/*
 * Applies the category choices from the analytics filter dialog. It copies the checked array onto
 * categoryItems, rebuilds categoryFilter as space-separated codes and labels the filter button by
 * how many were chosen. It then appends subcategory codes. If the chart page is showing, it hands
 * the new filters to that ChartFragment before dismissing. checked needs at least as many entries
 * as categoryItems.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

import app.ui.ChartFragment;
import app.listeners.MainPagerCallbacks;
import app.listeners.ClickHelper;

/**
 * Listener to apply selections while filtering
 */
public final class FilterConfirmListener implements DialogInterface.OnClickListener {
    // Parent activity
    public final AnalyticsActivity activity;

    // Array of items to process
    public final boolean[] checked;

    public FilterConfirmListener(AnalyticsActivity activity, boolean[] checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsActivity activity = this.activity;
        String chosenCodes = "";

        // categoryFilter is reset here and rebuilt below. Index i of checked must correspond to
        // categoryItems item i.
        activity.categoryFilter = "";
        int selections = 0;
        String last = "";
        boolean all = true;

        for (int i = 0; i < activity.categoryItems.size(); ++i) {
            if (checked[i]) {
                selections++;
                activity.categoryItems.get(i).selected = true;
                last = activity.categoryItems.get(i).label;
                activity.categoryFilter = activity.categoryFilter + activity.categoryItems.get(i).code + " ";
            } else {
                activity.categoryItems.get(i).selected = false;
                all = false;
            }
        }

        // The label depends on the count: all checked, several, exactly one (shown with its
        // label), or none. An empty categoryItems counts as all.
        if(all) {
            for (int i = 0; i < activity.categoryItems.size(); ++i) {
                // Appends every category code again to the codes categoryFilter already holds.
                activity.categoryFilter = activity.categoryFilter + activity.categoryItems.get(i).code + " ";
            }

            activity.filterButton.setText(activity.getString(R.string.all_expenses));
        } else if (selections > 1) {
            activity.filterButton.setText(R.string.str_filters_cg1_s1f);
        } else if (selections == 1) {
            activity.filterButton.setText(activity.getString(R.string.expenses) + ": " + last);
        } else if (activity.categoryFilter.length() < 1 || activity.categoryFilter.equals("-22")) {

            // Only reached with nothing selected. categoryFilter is still empty at that point, so
            // the test always passes here.
            activity.filterButton.setText(activity.getString(R.string.expenses) + ": " + activity.getString(R.string.str_all_notchoosen));
        }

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
        // If no subcategory is unselected (counter 0), execute is nonzero and every subcategory
        // code is appended. Otherwise only the selected codes in chosenCodes are appended. For
        // example, with subcategories 5 and 6 and only 5 selected, "5 " is appended.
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

        // "-22" marks an empty filter. With nothing chosen in either list, categoryFilter becomes
        // "-22" and the button shows the not-chosen label.
        if(activity.categoryFilter.length() < 1  || activity.categoryFilter.equals("-22")) {
            activity.categoryFilter = "-22";
            activity.filterButton.setText(activity.getString(R.string.expenses) + ": " + activity.getString(R.string.str_all_notchoosen));
        }


        androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // "android:switcher:" plus the pager id is the tag prefix that FragmentPagerAdapter gives
        // its fragments. It is passed to findPagerFragment with the pager.
        StringBuilder tag = new StringBuilder("android:switcher:" + R.id.view_pager + ":");
        androidx.fragment.app.Fragment f = MainPagerCallbacks.findPagerFragment(
                activity.viewPager, tag, fragmentManager);

        // The fragment is cast and refreshed only on page 3. period is modeGroup's checked index,
        // and isExpense is false only when detailGroup's first child is checked.
        if (activity.viewPager.getCurrentItem() == 3 && f != null) {
            int period = ClickHelper.indexOfCheckedChild(activity.modeGroup, activity);
            boolean isExpense = ClickHelper.indexOfCheckedChild(activity.detailGroup, activity) != 0;
            ((ChartFragment)f).applyFilters(period, !activity.chartCheckBox.isChecked(), isExpense,
                    activity.accountFilter, activity.categoryFilter);
        }

        dialog.dismiss();
    }
}
