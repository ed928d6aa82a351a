/*
 * Reacts to the type radio group while pager page 1 holds a PieChartFragment. The first type index
 * shows the category filter container and passes a snapshot of the categories' selected flags to
 * the activity's updateCategoryFilter. Any other index hides the container and clears
 * primaryFilter. Both cases then call applyFilters with the activity's date range, the inverted
 * switch state, the mode flag, accountsFilterQuery and primaryFilter.
 */
package app.listeners2;

import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import app.budget.ListItem;
import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.PieChartFragment;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

public final class AnalyticsTabListener implements RadioGroup.OnCheckedChangeListener {

    public final AnalyticsActivity activity;

    public AnalyticsTabListener(AnalyticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AnalyticsActivity a = activity;

        Fragment pieFragment = MainPagerCallbacks.findPagerFragment(
                a.viewPager,
                new StringBuilder("android:switcher:")
                        .append(R.id.view_pager)
                        .append(":"),
                a.getSupportFragmentManager()
        );

        // The cast to PieChartFragment below is only reached when page 1 is current and a fragment
        // was found.
        if (a.viewPager.getCurrentItem() == 1 && pieFragment != null) {

            boolean expenseMode;

            // The index comes from typeGroup, not from the group passed in; index 0 leaves
            // expenseMode false, and any other index sets it true.
            int index = ClickHelper.indexOfCheckedChild(a.typeGroup, a);

            if (index == 0) {

                expenseMode = false;

                a.filterContainer.setVisibility(View.VISIBLE);

                // states holds each category's selected flag in list order, as read before
                // updateCategoryFilter runs.
                boolean[] states = new boolean[a.categoryList.size()];
                String[] labels = new String[a.categoryList.size()];

                for (int i = 0; i < a.categoryList.size(); i++) {
                    labels[i] = ((ListItem) a.categoryList.get(i)).label;
                    states[i] = ((ListItem) a.categoryList.get(i)).selected;
                }

                a.updateCategoryFilter(states);

            } else {

                expenseMode = true;

                a.filterContainer.setVisibility(View.GONE);
                // Clearing primaryFilter means applyFilters receives an empty filter in this mode.
                a.primaryFilter = "";
            }

            ((PieChartFragment) pieFragment).applyFilters(
                    (Long) a.dateRange.get(0),
                    (Long) a.dateRange.get(1),
                    !a.includeSwitch.isChecked(),
                    expenseMode,
                    a.accountsFilterQuery,
                    a.primaryFilter
            );
        }
    }
}
