/*
 * Handles the two buttons of the expense category dialog: when processAll is false every expense
 * item is marked selected, and when it is true every one is cleared. Both paths rebuild
 * activity.filterLabel as space-separated codes of the selected expense items followed by income
 * codes, and store "-22" when that string ends up empty. They then reload the ReviewFragment on
 * the first pager page, dismiss the dialog, and finally fire a click on the filter button.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.ReviewFragment;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

/******* listener for alert dialog of expense categories */

public final class ExpenseFilterListener implements DialogInterface.OnClickListener {

    public final AnalyticsActivity activity;
    public final boolean processAll;

    public ExpenseFilterListener(@NonNull AnalyticsActivity activity, boolean processAll) {
        this.activity = activity;
        this.processAll = processAll;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!processAll) {
            activity.filterLabel = "";

            for (int i = 0; i < activity.expenseItems.size(); i++) {
                activity.expenseItems.get(i).selected = true;
                String id = activity.expenseItems.get(i).label;
            }
            // Every expense code goes into filterLabel, so three expenses coded 1, 2 and 3 give "1
            // 2 3 " before any income codes are appended.
            for (int i = 0; i < activity.expenseItems.size(); i++) {
                activity.filterLabel = activity.filterLabel + activity.expenseItems.get(i).code + " ";
            }

            activity.filterText.setText(activity.getString(R.string.all_expenses));

            // Income codes are appended in list order either way: all of them when none is
            // unselected, otherwise only the selected ones gathered in selectedIds. Both give the
            // same text, since with everything selected selectedIds already holds every code.
            int notSelected = 0;
            String selectedIds = "";
            for (int i = 0; i < activity.incomeItems.size(); i++) {
                if (activity.incomeItems.get(i).selected) {
                    String id = activity.incomeItems.get(i).label;
                    selectedIds = selectedIds + activity.incomeItems.get(i).code + " ";
                } else {
                    notSelected++;
                }
            }
            boolean incomeAll = notSelected == 0;

            if (incomeAll) {
                for (int i = 0; i < activity.incomeItems.size(); i++) {
                    activity.filterLabel = activity.filterLabel + activity.incomeItems.get(i).code + " ";
                }
            } else {
                activity.filterLabel = activity.filterLabel + selectedIds;
            }

            // In this branch filterLabel already holds every expense code, so it is empty only
            // when expenseItems is empty and no income code was added; that state is stored as
            // "-22" and the button shows the not-chosen text.
            if (activity.filterLabel.length() < 1 || activity.filterLabel.equals("-22")) {
                activity.filterLabel = "-22";
                Button button = activity.filterText;
                StringBuilder buttonText = new StringBuilder();
                buttonText.append(activity.getString(R.string.expenses)).append(": ").append(activity.getString(R.string.str_all_notchoosen));
                button.setText(buttonText);
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            StringBuilder builder = new StringBuilder();
            builder.append("android:switcher:").append(R.id.view_pager).append(":");
            Fragment matchingFragment = MainPagerCallbacks.findPagerFragment(activity.viewPager, builder, fragmentManager);

            // The ReviewFragment is reloaded only while the first page is current and its fragment
            // was found; otherwise only the activity fields change here.
            if (activity.viewPager.getCurrentItem() == 0 && matchingFragment != null) {
                boolean catFilter = ClickHelper.indexOfCheckedChild(activity.accountRadioGroup, activity) != 0;

                ReviewFragment reviewFragment = (ReviewFragment) matchingFragment;
                // setPeriod gets the two dtArr bounds, the inverted income and debt checkboxes,
                // the category flag, and the current account and category selections.
                reviewFragment.setPeriod(
                        activity.dtArr.get(0),
                        activity.dtArr.get(1),
                        !activity.incomeCheckBox.isChecked(),
                        !activity.debtCheckBox.isChecked(),
                        catFilter,
                        activity.accountSelection,
                        activity.filterLabel);
            }


            dialog.dismiss();

        } else { // clear

            // Clearing: all expense flags go false and the button shows the not-chosen text at
            // once, so the later "-22" check can only rewrite the same text.
            activity.filterLabel = "";
            for (int i = 0; i < activity.expenseItems.size(); i++) {
                activity.expenseItems.get(i).selected = false;
                String id = activity.expenseItems.get(i).label;
            }
            activity.filterLabel = "";
            Button button = activity.filterText;
            StringBuilder buttonText = new StringBuilder();
            buttonText.append(activity.getString(R.string.expenses)).append(": ").append(activity.getString(R.string.str_all_notchoosen));
            button.setText(buttonText);

            int notSelected = 0;
            String selectedIds = "";
            for (int i = 0; i < activity.incomeItems.size(); i++) {
                if (activity.incomeItems.get(i).selected) {
                    String id = activity.incomeItems.get(i).label;
                    selectedIds = selectedIds + activity.incomeItems.get(i).code + " ";
                } else {
                    notSelected++;
                }
            }
            boolean incomeAll = notSelected == 0;

            // Here filterLabel holds only income codes. Incomes coded 7 and 8 with only 8 selected
            // give "8 ", while no selected incomes, or no income items at all, leave it empty so
            // it becomes "-22".
            if (incomeAll) {
                for (int i = 0; i < activity.incomeItems.size(); i++) {
                    activity.filterLabel = activity.filterLabel + activity.incomeItems.get(i).code + " ";
                }
            } else {
                activity.filterLabel = activity.filterLabel + selectedIds;
            }

            if (activity.filterLabel.length() < 1 || activity.filterLabel.equals("-22")) {
                activity.filterLabel = "-22";

                button = activity.filterText;
                buttonText = new StringBuilder();
                buttonText.append(activity.getString(R.string.expenses)).append(": ").append(activity.getString(R.string.str_all_notchoosen));
                button.setText(buttonText);
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            StringBuilder builder = new StringBuilder();
            builder.append("android:switcher:");
            builder.append(R.id.view_pager);
            builder.append(":");
            Fragment fragmentByTag = MainPagerCallbacks.findPagerFragment(activity.viewPager, builder, fragmentManager);

            if (activity.viewPager.getCurrentItem() == 0 && fragmentByTag != null) {
                boolean catFilter1 = ClickHelper.indexOfCheckedChild(activity.accountRadioGroup, activity) != 0;

                ReviewFragment reviewFragment = (ReviewFragment) fragmentByTag;
                reviewFragment.setPeriod(
                        activity.dtArr.get(0),
                        activity.dtArr.get(1),
                        !activity.incomeCheckBox.isChecked(),
                        !activity.debtCheckBox.isChecked(),
                        catFilter1,
                        activity.accountSelection,
                        activity.filterLabel);
            }

            dialog.dismiss();
        }

        // Runs after dismissal on both paths and triggers whatever click listener filterText has,
        // with the button text set above already in place.
        activity.filterText.performClick();
    }
}
