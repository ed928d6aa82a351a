/*
 * Applies the choices confirmed in the category dialog. It copies the checkbox states in
 * `selections` onto the subcategory items, rebuilds the analytics activity's categoryFilter as a
 * space-separated list of codes, and sets the income button's label. When the pager shows the
 * chart page, it then hands the new filters to ChartFragment. Subcategory codes come first, then
 * the codes of selected category items, whose flags are read as they stand rather than from
 * `selections`.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.ChartFragment;

public final class CategoryFilterListener implements DialogInterface.OnClickListener {
    private final AnalyticsActivity activity;
    /**
     * Holds one flag per subcategory item, by index; it must be at least as long as
     * subcategoryItems or the loop below runs past its end.
     */
    private final boolean[] selections;

    public CategoryFilterListener(AnalyticsActivity activity, boolean[] selections) {
        this.activity = activity;
        this.selections = selections;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AnalyticsActivity aco = activity;
        // selectedCount counts the checked subcategories and totalCount counts the unchecked ones;
        // lastLabel keeps the label of the last checked item for the single-choice label.
        int selectedCount = 0;
        int totalCount = 0;
        activity.categoryFilter = "";
        String lastLabel = "";

        // Example: codes A, B and C with selections true, false, true give categoryFilter "A C ",
        // selectedCount 2 and totalCount 1, so the button shows the multi-filter text.
        for (int z = 0; z < activity.subcategoryItems.size(); z++) {
            if (selections[z]) {
                activity.subcategoryItems.get(z).selected = true;
                selectedCount += 1;
                lastLabel = activity.subcategoryItems.get(z).label;
                activity.categoryFilter += activity.subcategoryItems.get(z).code + " ";
            } else {
                activity.subcategoryItems.get(z).selected = false;
                totalCount += 1;
            }
        }

        // When no income is left unselected, the filter is rebuilt from incomeList's codes, up to
        // incomeItems' size. incomeList must therefore have at least that many entries.
        if (totalCount == 0) {
            activity.categoryFilter = "";
            for (int z = 0; z < activity.subcategoryItems.size(); z++) {
                activity.categoryFilter += activity.subcategoryItems.get(z).code + " ";
            }
            activity.incomeFilterButton.setText(activity.getString(R.string.all_incomes));
        } else {
            // With nothing checked, categoryFilter is still empty at this point, so the third
            // branch shows the not-chosen label.
            if (selectedCount > 1) {
                activity.incomeFilterButton.setText(R.string.str_filters_cg1_s2f);
            } else if (selectedCount == 1) {
                activity.incomeFilterButton.setText(activity.getString(R.string.income) + ": " + lastLabel);
            } else if (activity.categoryFilter.length() < 1 || activity.categoryFilter.equals("-22")) {
                activity.incomeFilterButton.setText(activity.getString(R.string.income) + ": " + activity.getString(R.string.str_all_notchoosen));
            }
        }

        // Append the selected categories, or all of them when every one is selected
        String s = "";
        // totalCount is reset and reused to count unselected categories.
        totalCount = 0;

        for (int i1 = 0; i1 < aco.categoryItems.size(); ++i1) {
            if (activity.categoryItems.get(i1).selected) {
                String code = activity.categoryItems.get(i1).label;
                s += activity.categoryItems.get(i1).code;
                s += " ";
            } else {
                totalCount += 1;
            }
        }

        if (totalCount != 0) {
            activity.categoryFilter += s;
        } else {
            for (int z = 0; z < activity.categoryItems.size(); z++) {
                activity.categoryFilter += activity.categoryItems.get(z).code + " ";
            }
        }

        // "-22" marks an empty filter
        if (activity.categoryFilter.length() < 1 || activity.categoryFilter.equals("-22")) {
            // This replaces any income label set above.
            activity.categoryFilter = "-22";
            activity.incomeFilterButton.setText(activity.getString(R.string.income) + ": " + activity.getString(R.string.str_all_notchoosen));
        }


        final androidx.fragment.app.FragmentManager frm = activity.getSupportFragmentManager();
        androidx.fragment.app.Fragment cfg = MainPagerCallbacks.findPagerFragment(activity.viewPager, new StringBuilder("android:switcher:" + R.id.view_pager + ":"), frm);

        // Only page 3 is refreshed; on other pages only the stored filter changes.
        if (activity.viewPager.getCurrentItem() == 3) {
            if (cfg != null) {
                // rvalue is the checked position in modeGroup, and cascading is true whenever
                // detailGroup has a child other than its first one checked.
                int rvalue = ClickHelper.indexOfCheckedChild(activity.modeGroup, activity);
                boolean cascading = ClickHelper.indexOfCheckedChild(activity.detailGroup, activity) != 0;
                ((ChartFragment) cfg).applyFilters(rvalue, !aco.chartCheckBox.isChecked(), cascading, activity.accountFilter, activity.categoryFilter);
            }
        }


        // The dialog is dismissed on every path, after the filter is stored.
        dialogInterface.dismiss();
    }
}
