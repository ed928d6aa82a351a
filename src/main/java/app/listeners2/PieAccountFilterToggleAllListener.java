/*
 * Handles the all-or-none button of the account filter dialog, chosen by clearSelection. When
 * false, it marks every thirdAccountItems entry selected, leaves accountsFilterQuery empty and
 * titles the button with the all-accounts string. When true, it unmarks every entry, stores "-22"
 * as the query and titles the button from a count of selected entries. Either branch then
 * refilters the PieChartFragment when page 1 is showing, dismisses the dialog, and finally clicks
 * the button again.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

import app.listeners.ClickHelper;
import app.ui.PieChartFragment;
import app.listeners.MainPagerCallbacks;

public final class PieAccountFilterToggleAllListener implements DialogInterface.OnClickListener {

    public final AnalyticsActivity activity;
    public final boolean clearSelection;
    public final Button button;

    public PieAccountFilterToggleAllListener(AnalyticsActivity activity, boolean clearSelection, Button button) {
        this.activity = activity;
        this.clearSelection = clearSelection;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsActivity analyticsActivity = activity;
        boolean clear = clearSelection;
        Button titleView = button;
        
        if (!clear) {
            analyticsActivity.accountsFilterQuery = "";

            // Each account code is appended with a trailing space; for example, codes 4 and 7 give
            // "4 7 ".
            for(int i=0; i < analyticsActivity.thirdAccountItems.size(); i++) {
                analyticsActivity.thirdAccountItems.get(i).selected = true;
                String itemValue = analyticsActivity.thirdAccountItems.get(i).label;

                analyticsActivity.accountsFilterQuery = analyticsActivity.accountsFilterQuery + analyticsActivity.thirdAccountItems.get(i).code + " ";
            }

            // The query is emptied again, so the fragment receives "" for the all-selected case
            // regardless of the codes appended in the loop.
            analyticsActivity.accountsFilterQuery = "";
            titleView.setText(analyticsActivity.getString(R.string.all_accounts));

            FragmentManager fm = analyticsActivity.getSupportFragmentManager();
            StringBuilder builder = new StringBuilder("android:switcher:" + R.id.view_pager + ":");
            Fragment currentFragment = MainPagerCallbacks.findPagerFragment(analyticsActivity.viewPager, builder, fm);
            
            // Page 1 must be current and its fragment created; the cast expects a PieChartFragment
            // there.
            if (analyticsActivity.viewPager.getCurrentItem() == 1 && currentFragment != null) {
                int selectedId = ClickHelper.indexOfCheckedChild(analyticsActivity.typeGroup, analyticsActivity);
                // typeGroup index 0 gives false; any other index gives true.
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

            // The dialog is dismissed before the final performClick on the button.
            dialog.dismiss();

        } else {
            analyticsActivity.accountsFilterQuery = "";
            int cnt = 0;
            String itemValue = "";

            for(int i=0; i < analyticsActivity.thirdAccountItems.size(); i++) {
                analyticsActivity.thirdAccountItems.get(i).selected = false;
                // selected is cleared just before this test, so cnt stays 0 for every item and the
                // last branch below always runs.
                if (analyticsActivity.thirdAccountItems.get(i).selected) cnt++;
                itemValue = analyticsActivity.thirdAccountItems.get(i).label;
            }

            // "-22" is stored whatever cnt turns out to be, and stored again in the none-selected
            // branch.
            analyticsActivity.accountsFilterQuery = "-22";
            // cnt counts the accounts still selected. With exactly one its label is shown; with
            // none, the placeholder text is shown.
            if (cnt > 1) {
                titleView.setText(R.string.str_filters_sg2);
            } else if (cnt == 1) {
                titleView.setText(analyticsActivity.getString(R.string.account) + ": " + itemValue);
            } else {
                titleView.setText(analyticsActivity.getString(R.string.account) + ": " + analyticsActivity.getString(R.string.str_all_notchoosen));
                analyticsActivity.accountsFilterQuery = "-22";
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

            dialog.dismiss();
        }

        // Clicking the title button again runs its own handler after the dialog is gone, in both
        // branches.
        titleView.performClick();
    }
}
