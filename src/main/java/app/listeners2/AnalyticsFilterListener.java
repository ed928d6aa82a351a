/*
 * Reacts to the account radio group on the analytics screen while pager page 0 shows a
 * ReviewFragment, and rebuilds the filter that the fragment is given. The first radio index shows
 * the expense filter row and rebuilds filterLabel as space-separated item codes: expense codes
 * first, then income codes. It also sets the filter text from how many expenses are selected. Any
 * other index hides the row and clears filterLabel. In both cases the fragment's setPeriod
 * receives the activity's date range, inverted checkbox states, the mode flag, accountSelection
 * and filterLabel.
 */
package app.listeners2;

import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import app.budget.ListItem;
import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.ReviewFragment;
import app.util.StringUtils;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

public final class AnalyticsFilterListener implements RadioGroup.OnCheckedChangeListener {

    public final AnalyticsActivity activity;

    public AnalyticsFilterListener(AnalyticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AnalyticsActivity a = activity;

        Fragment reviewFragment = MainPagerCallbacks.findPagerFragment(
                a.viewPager,
                new StringBuilder("android:switcher:")
                        .append(R.id.view_pager)
                        .append(":"),
                a.getSupportFragmentManager()
        );

        // The changed group and checkedId are ignored; the handler reads accountRadioGroup itself
        // and does nothing unless page 0 is current and its fragment was found.
        if (a.viewPager.getCurrentItem() == 0 && reviewFragment != null) {

            boolean incomeMode;

            int index = ClickHelper.indexOfCheckedChild(a.accountRadioGroup, a);

            if (index == 0) {
                incomeMode = false;

                a.filterText.setVisibility(View.VISIBLE);
                a.filterIcon.setVisibility(View.VISIBLE);

                // states is a snapshot of each expense item's selected flag, taken before the loop
                // below rewrites the flags.
                boolean[] states = new boolean[a.expenseItems.size()];
                String[] labels  = new String[a.expenseItems.size()];

                for (int i = 0; i < a.expenseItems.size(); i++) {
                    labels[i] = ((ListItem) a.expenseItems.get(i)).label;
                    states[i] = ((ListItem) a.expenseItems.get(i)).selected;
                }

                // filterLabel is rebuilt from scratch here, so codes from an earlier change never
                // carry over.
                a.filterLabel = "";

                boolean allSelected = true;
                String singleLabel = "";
                int selectedCount = 0;

                // Fill expense filter
                for (int i = 0; i < a.expenseItems.size(); i++) {
                    if (states[i]) {
                        selectedCount++;
                        ((ListItem) a.expenseItems.get(i)).selected = true;
                        singleLabel = ((ListItem) a.expenseItems.get(i)).label;
                        a.filterLabel += ((ListItem) a.expenseItems.get(i)).code + " ";
                    } else {
                        ((ListItem) a.expenseItems.get(i)).selected = false;
                        allSelected = false;
                    }
                }

                // Label setup
                if (allSelected || a.filterLabel.length() < 1) {
                    // When all expenses are selected or none are, the label falls back to every
                    // expense code, so an empty selection filters like a full one. Example: codes
                    // 5 and 7, both unselected, give filterLabel "5 7 " and the all-expenses text.
                    a.filterLabel = "";
                    for (int i = 0; i < a.expenseItems.size(); i++) {
                        a.filterLabel += ((ListItem) a.expenseItems.get(i)).code + " ";
                    }
                    a.filterText.setText(a.getString(R.string.all_expenses));
                } else if (selectedCount > 1) {
                    // More than one but not all selected shows the generic text.
                    a.filterText.setText(R.string.str_filters_cg1_s1f);
                } else if (!allSelected && selectedCount <= 1) {
                    // Exactly one selected shows "Expenses: <label>" using the last selected
                    // item's label.
                    a.filterText.setText(a.getString(R.string.expenses) + ": " + singleLabel);
                }

                // With the sets_advEnab preference on, a fixed symbol and a space are put in front
                // of whichever text was just chosen.
                if (a.prefs.getBoolean("sets_advEnab", false)) {
                    a.filterText.setText(
                            StringUtils.startWith("\uD83D\uDD12", " ")
                                    .append(a.filterText.getText())
                                    .toString()
                    );
                }

                // Income part
                boolean incomeAllSelected = true;
                // selectedCount is reused to count unselected income items, while incomeCount
                // counts selected ones.
                selectedCount = 0;
                String incomeSelected = "";
                int incomeCount = 0;

                for (int i = 0; i < a.incomeItems.size(); i++) {
                    if (((ListItem) a.incomeItems.get(i)).selected) {
                        incomeCount++;
                        String label = ((ListItem) a.incomeItems.get(i)).label;
                        incomeSelected += ((ListItem) a.incomeItems.get(i)).code + " ";
                    } else {
                        selectedCount++;
                    }
                }

                // Income counts as fully selected when no item is unselected or no item is
                // selected. Example: 2 selected and 1 unselected give a partial selection, so only
                // the 2 selected codes are appended.
                if (selectedCount == 0 || incomeCount == 0) {
                    incomeAllSelected = true;
                } else {
                    incomeAllSelected = false;
                }

                if (incomeAllSelected || incomeSelected.length() < 1) {
                    for (int i = 0; i < a.incomeItems.size(); i++) {
                        a.filterLabel += ((ListItem) a.incomeItems.get(i)).code + " ";
                    }
                } else {
                    a.filterLabel += incomeSelected;
                }

                // A second lookup of the same page; its showIncome comes from the same radio index
                // and is therefore false in this branch.
                Fragment pager = MainPagerCallbacks.findPagerFragment(
                        a.viewPager,
                        new StringBuilder("android:switcher:")
                                .append(R.id.view_pager)
                                .append(":"),
                        a.getSupportFragmentManager()
                );

                if (a.viewPager.getCurrentItem() == 0 && pager != null) {

                    boolean showIncome = ClickHelper.indexOfCheckedChild(a.accountRadioGroup, a) != 0;

                    ((ReviewFragment) pager).setPeriod(
                            (Long) a.dtArr.get(0),
                            (Long) a.dtArr.get(1),
                            !a.incomeCheckBox.isChecked(),
                            !a.debtCheckBox.isChecked(),
                            showIncome,
                            a.accountSelection,
                            a.filterLabel
                    );
                }

            } else {
                // Any other index hides the expense filter row and clears filterLabel, so no
                // category codes reach the fragment; the setPeriod call after the branch applies
                // to both cases.
                incomeMode = true;
                a.filterText.setVisibility(View.GONE);
                a.filterIcon.setVisibility(View.GONE);
                a.filterLabel = "";
            }

            ((ReviewFragment) reviewFragment).setPeriod(
                    (Long) a.dtArr.get(0),
                    (Long) a.dtArr.get(1),
                    !a.incomeCheckBox.isChecked(),
                    !a.debtCheckBox.isChecked(),
                    incomeMode,
                    a.accountSelection,
                    a.filterLabel
            );
        }
    }
}
