/*
 * Applies the accounts ticked in a multi-choice dialog: rebuilds accountFilter and each item's
 * selected flag from the checked array, relabels the button, and passes the filters to the chart
 * page when it is showing, then dismisses the dialog.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.ChartFragment;

public final class ChartAccountFilterApplyListener implements DialogInterface.OnClickListener {
    public final AnalyticsActivity activity;
    public final boolean[] checked;
    public final Button button;

    public ChartAccountFilterApplyListener(AnalyticsActivity activity, boolean[] checked, Button button) {
        this.activity = activity;
        this.checked = checked;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AnalyticsActivity a = activity;
        boolean[] c = checked;
        Button b = button;
        int filterId;
        int selIdx = 0;
        boolean flag = true;
        String accountLabel = "";
        a.accountFilter = "";
        // checked is read by filter-item index, so it needs at least filterItems.size() entries.
        // Each ticked code is appended with a trailing space, e.g. codes 5 and 7 give "5 7 ".
        for (int i = 0; i < a.filterItems.size(); i++) {
            if (c[i]) {
                selIdx++;
                a.filterItems.get(i).selected = true;
                accountLabel = a.filterItems.get(i).label;
                a.accountFilter += (a.filterItems.get(i).code + " ");
            } else {
                a.filterItems.get(i).selected = false;
                flag = false;
            }
        }
        // flag stays true only when nothing is unticked, an empty list included; the filter is
        // then cleared rather than listing every code.
        if (flag) {
            a.accountFilter = "";
            b.setText(a.getString(R.string.all_accounts));
        } else if (selIdx > 1) {
            b.setText(R.string.str_filters_sg2);
        } else if (selIdx == 1) {
            b.setText(a.getString(R.string.account) + ": " + accountLabel);
        } else {
            // Reached only with nothing ticked, so accountFilter is still empty here and becomes
            // "-22".
            if (a.accountFilter.length() < 1 || a.accountFilter.equals("-22")) {
                b.setText(a.getString(R.string.account) + ": " + a.getString(R.string.str_all_notchoosen));
                a.accountFilter = "-22";
            }
        }
        FragmentManager fm = a.getSupportFragmentManager();
        filterId = R.id.view_pager;
        Fragment fragment = MainPagerCallbacks.findPagerFragment(a.viewPager, new StringBuilder("android:switcher:" + filterId + ":"), fm);
        // Filters reach the chart only when page 3 is current and its fragment is found; the
        // second argument is the inverse of chartCheckBox, and planned entries are included when
        // detailGroup's checked index is not 0.
        if (a.viewPager.getCurrentItem() == 3 && (fragment != null)) {
            int periodType = ClickHelper.indexOfCheckedChild(a.modeGroup, a);
            boolean includePlaned = ClickHelper.indexOfCheckedChild(a.detailGroup, a) != 0;
            ((ChartFragment) fragment).applyFilters(periodType, !a.chartCheckBox.isChecked(), includePlaned, a.accountFilter, a.categoryFilter);
        }
        dialogInterface.dismiss();
    }
}
