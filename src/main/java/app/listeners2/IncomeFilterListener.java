/*
 * Handles the select-all / clear-all button of the income filter dialog. When `selected` is false,
 * it marks every subcategory selected and puts all their codes in categoryFilter. When true, it
 * unmarks them all and leaves categoryFilter empty. It then appends the selected category codes,
 * turns an empty result into "-22", and refreshes the chart page if it is visible. The dialog is
 * dismissed before incomeFilterButton is clicked programmatically.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.ChartFragment;

public final class IncomeFilterListener implements DialogInterface.OnClickListener {
    private final AnalyticsActivity activity;
    /**
     * Direction of the toggle: true clears all subcategories, false selects them all.
     */
    private final boolean selected;

    public IncomeFilterListener(AnalyticsActivity activity, boolean selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Counts unselected categories in the loop further down.
        int unselectedCount = 0;
        if(!selected) {
            activity.categoryFilter = "";

            for (int z = 0; z < activity.subcategoryItems.size(); z++) {
                activity.subcategoryItems.get(z).selected = true;
                String code=activity.subcategoryItems.get(z).label;
            }

            for (int z = 0; z < activity.subcategoryItems.size(); z++) {
                activity.categoryFilter += activity.subcategoryItems.get(z).code + " ";
            }

            activity.incomeFilterButton.setText(activity.getString(R.string.all_incomes));

        }
        else
        {
            activity.categoryFilter = "";

            for (int z = 0; z < activity.subcategoryItems.size(); z++) {
                activity.subcategoryItems.get(z).selected = false;
                String code=activity.subcategoryItems.get(z).label;
            }

            // categoryFilter was just emptied, so this check holds and the not-chosen label is
            // shown.
            if(activity.categoryFilter.length() < 1 || activity.categoryFilter.equals("-22")) {
                activity.incomeFilterButton.setText(activity.getString(R.string.income)+": "+activity.getString(R.string.str_all_notchoosen));
            }
        }

        // Append the selected categories, or all of them when every one is selected
        String s = "";

        for(int i1 = 0; i1 < activity.categoryItems.size(); ++i1) {
            if(activity.categoryItems.get(i1).selected) {
                String code = activity.categoryItems.get(i1).label;
                s += activity.categoryItems.get(i1).code;
                s += " ";
            } else {
                unselectedCount += 1;
            }
        }

        // Example: with categories X and Y and only Y selected, unselectedCount is 1 and "Y " is
        // appended. With both selected, the else branch appends "X Y ", the same codes.
        if(unselectedCount != 0) {
            activity.categoryFilter += s;
        }
        else
        {
            for(int z = 0; z < activity.categoryItems.size(); z++) {
                activity.categoryFilter += activity.categoryItems.get(z).code + " ";
            }
        }

        // "-22" marks an empty filter
        if(activity.categoryFilter.length() < 1 || activity.categoryFilter.equals("-22")) {
            activity.categoryFilter = "-22";
            activity.incomeFilterButton.setText(activity.getString(R.string.income)+": "+activity.getString(R.string.str_all_notchoosen));
        }

        final androidx.fragment.app.FragmentManager frm = activity.getSupportFragmentManager();
        androidx.fragment.app.Fragment cfg = MainPagerCallbacks.findPagerFragment(activity.viewPager, new StringBuilder("android:switcher:" + R.id.view_pager + ":"), frm);

        if(activity.viewPager.getCurrentItem() == 3) {
            if (cfg != null) {
                int rvalue = ClickHelper.indexOfCheckedChild(activity.modeGroup, activity);
                boolean cascading = ClickHelper.indexOfCheckedChild(activity.detailGroup, activity) != 0;
                ((ChartFragment) cfg).applyFilters(rvalue, !activity.chartCheckBox.isChecked(), cascading, activity.accountFilter, activity.categoryFilter);
            }
        }

        dialogInterface.dismiss();
        // The click runs the button's own handler after the dialog is gone.
        activity.incomeFilterButton.performClick();
    }
}
