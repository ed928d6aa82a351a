/*
 * Handles the select-all / clear-all button of the account filter dialog on the analytics screen.
 * `selected` gives the direction. When false, every account item is marked selected and
 * accountFilter is left empty. When true, every item is unmarked and accountFilter becomes the
 * "-22" marker. In both cases the button label is updated, the chart page is refreshed with the
 * new filters if it is the visible page, the dialog is dismissed, and the button is clicked
 * programmatically.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.widget.Button;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.ChartFragment;

public final class ChartAccountFilterToggleAllListener implements DialogInterface.OnClickListener {
    private final AnalyticsActivity activity;
    /**
     * Direction of the toggle, fixed when the listener is built.
     */
    private final boolean selected;
    /**
     * The account filter button whose label is rewritten and which is clicked at the end.
     */
    private final Button button;

    public ChartAccountFilterToggleAllListener(AnalyticsActivity activity, boolean selected, Button btn) {
        this.activity = activity;
        this.selected = selected;
        this.button = btn;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AnalyticsActivity aco = activity;
        if(!selected) {
            aco.accountFilter = "";

            for (int z = 0; z < aco.filterItems.size(); z++) {
                aco.filterItems.get(z).selected = true;
                String code=aco.filterItems.get(z).label;
            }

            aco.accountFilter = "";
            button.setText(aco.getString(R.string.all_accounts));

            final androidx.fragment.app.FragmentManager frm = aco.getSupportFragmentManager();
            androidx.fragment.app.Fragment cfg = MainPagerCallbacks.findPagerFragment(aco.viewPager, new StringBuilder("android:switcher:" + R.id.view_pager + ":"), frm);

            // As with the other filters, only pager page 3 is refreshed; rvalue and cascading come
            // from the mode and detail radio groups.
            if(aco.viewPager.getCurrentItem() == 3) {
                if (cfg != null) {
                    int rvalue = ClickHelper.indexOfCheckedChild(aco.modeGroup, aco);
                    boolean cascading = ClickHelper.indexOfCheckedChild(aco.detailGroup, aco) != 0;
                    ((ChartFragment) cfg).applyFilters(rvalue, !aco.chartCheckBox.isChecked(), cascading, aco.accountFilter, aco.categoryFilter);
                }
            }

            dialogInterface.dismiss();
        }
        else
        {
            aco.accountFilter = "";
            String itemCode = "";

            int count = 0;

            for (int z = 0; z < aco.filterItems.size(); z++) {
                // `count` ends as the number of selected accounts. `itemCode` keeps the last selected
                // label and is shown only when there is exactly one selected account.
                aco.filterItems.get(z).selected = false;
                if (aco.filterItems.get(z).selected) {
                    count+=1;
                    itemCode=aco.filterItems.get(z).label;
                }
            }

            // "-22" marks an empty filter
            aco.accountFilter = "-22";

            // More than one account gets the multi-filter text, exactly one gets its label, and
            // none gets the not-chosen text.
            if(count > 1) {
                button.setText(R.string.str_filters_sg2);
            } else if(count == 1){
                button.setText(aco.getString(R.string.account)+": "+itemCode);
            } else {
                button.setText(aco.getString(R.string.account)+": "+aco.getString(R.string.str_all_notchoosen));
                aco.accountFilter = "-22";
            }

            final androidx.fragment.app.FragmentManager frm = aco.getSupportFragmentManager();
            androidx.fragment.app.Fragment cfg = MainPagerCallbacks.findPagerFragment(aco.viewPager, new StringBuilder("android:switcher:" + R.id.view_pager + ":"), frm);

            if(aco.viewPager.getCurrentItem() == 3) {
                if (cfg != null) {
                    int rvalue = ClickHelper.indexOfCheckedChild(aco.modeGroup, aco);
                    boolean cascading = ClickHelper.indexOfCheckedChild(aco.detailGroup, aco) != 0;
                    ((ChartFragment) cfg).applyFilters(rvalue, !aco.chartCheckBox.isChecked(), cascading, aco.accountFilter, aco.categoryFilter);
                }
            }

            dialogInterface.dismiss();
        }
        // performClick runs whatever click listener the button has, after the dialog has been
        // dismissed on both paths.
        button.performClick();
    }
}
