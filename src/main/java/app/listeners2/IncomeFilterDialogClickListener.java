/*
 * Handles a button that selects or clears every income category at once, without a per-item array.
 * Either branch rewrites each income item's selected flag, rebuilds the shared filterLabel from
 * empty with income codes first and then the expense codes saved in the expense items' selected
 * flags, relabels incomeButton, refreshes page 0 if it is showing, and dismisses the dialog.
 * Afterwards it clicks incomeButton programmatically.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.budget.ListItem;
import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.ReviewFragment;
import app.util.StringUtils;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

public final class IncomeFilterDialogClickListener implements DialogInterface.OnClickListener {
   public final AnalyticsActivity activity;
   /**
    * false marks every income item selected; true marks every one unselected.
    */
   public final boolean deselectAll;

   public IncomeFilterDialogClickListener(AnalyticsActivity activity, boolean deselectAll) {
      this.activity = activity;
      this.deselectAll = deselectAll;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String expenseCodes = "";
      if (!this.deselectAll) {
         this.activity.filterLabel = "";
         for (int i = 0; i < this.activity.incomeItems.size(); i++) {
            ((ListItem) this.activity.incomeItems.get(i)).selected = true;
            String label = ((ListItem) this.activity.incomeItems.get(i)).label;
         }
         // Appends every income code with a trailing space, e.g. codes 1, 4 and 9 give "1 4 9 ".
         for (int i = 0; i < this.activity.incomeItems.size(); i++) {
            StringBuilder builder = new StringBuilder();
            AnalyticsActivity target = this.activity;
            target.filterLabel = builder.append(target.filterLabel).append(((ListItem) this.activity.incomeItems.get(i)).code).append(" ").toString();
         }

         AnalyticsActivity target = this.activity;
         target.incomeButton.setText(target.getString(R.string.all_incomes));

         // Expense codes are collected from the saved selected flags, while unselectedCount counts
         // the rest.
         int unselectedCount = 0;
         for (int i = 0; i < this.activity.expenseItems.size(); i++) {
            if (((ListItem) this.activity.expenseItems.get(i)).selected) {
               String label = ((ListItem) this.activity.expenseItems.get(i)).label;
               expenseCodes = new StringBuilder(expenseCodes).append(((ListItem) this.activity.expenseItems.get(i)).code).append(" ").toString();
            } else {
               unselectedCount++;
            }
         }

         // 0 when every expense item is selected or the list is empty; then all expense codes are
         // appended in order, otherwise expenseCodes is joined on through StringUtils.concat.
         if (unselectedCount == 0) {
            for (int i = 0; i < this.activity.expenseItems.size(); i++) {
               StringBuilder builder = new StringBuilder();
               AnalyticsActivity current = this.activity;
               current.filterLabel = builder.append(current.filterLabel).append(((ListItem) this.activity.expenseItems.get(i)).code).append(" ").toString();
            }
         } else {
            StringBuilder builder = new StringBuilder();
            AnalyticsActivity current = this.activity;
            current.filterLabel = StringUtils.concat(builder, current.filterLabel, expenseCodes);
         }

         // "-22" marks an empty selection
         if (this.activity.filterLabel.length() < 1 || this.activity.filterLabel.equals("-22")) {
            // Only reached when the income list and the expense selection both give no code;
            // incomeButton then shows "Income: " plus str_all_notchoosen instead of all_incomes.
            this.activity.filterLabel = "-22";
            Button button = this.activity.incomeButton;
            StringBuilder builder = new StringBuilder();
            builder.append(this.activity.getString(R.string.income)).append(": ");
            builder.append(this.activity.getString(R.string.str_all_notchoosen));
            button.setText(builder);
         }

         // Refresh happens only when page 0 is current and the "android:switcher:<view_pager id>:"
         // lookup finds a fragment; the checkbox states go in inverted.
         Fragment fragment = MainPagerCallbacks.findPagerFragment(this.activity.viewPager, new StringBuilder("android:switcher:" + R.id.view_pager + ":"), this.activity.getSupportFragmentManager());
         if (this.activity.viewPager.getCurrentItem() == 0 && fragment != null) {
            // True unless indexOfCheckedChild returns 0 for accountRadioGroup.
            boolean typeChecked = ClickHelper.indexOfCheckedChild(this.activity.accountRadioGroup, this.activity) != 0;
            ((ReviewFragment) fragment).setPeriod((Long) this.activity.dtArr.get(0), (Long) this.activity.dtArr.get(1), this.activity.incomeCheckBox.isChecked() ^ true, this.activity.debtCheckBox.isChecked() ^ true, typeChecked, this.activity.accountSelection, this.activity.filterLabel);
         }

         // The dialog is dismissed before the incomeButton click below.
         dialog.dismiss();
      } else {
         // Clearing branch: the label starts empty and no income code is added to it.
         this.activity.filterLabel = "";
         for (int i = 0; i < this.activity.incomeItems.size(); i++) {
            ((ListItem) this.activity.incomeItems.get(i)).selected = false;
            String label = ((ListItem) this.activity.incomeItems.get(i)).label;
         }

         // filterLabel was just emptied, so this always sets the "Income: " plus
         // str_all_notchoosen text.
         if (this.activity.filterLabel.length() < 1 || this.activity.filterLabel.equals("-22")) {
            Button button = this.activity.incomeButton;
            StringBuilder builder = new StringBuilder();
            builder.append(this.activity.getString(R.string.income)).append(": ");
            builder.append(this.activity.getString(R.string.str_all_notchoosen));
            button.setText(builder);
         }

         // Same expense collection as the select-all branch, so the label ends up holding expense
         // codes only.
         int unselectedCount = 0;
         for (int i = 0; i < this.activity.expenseItems.size(); i++) {
            if (((ListItem) this.activity.expenseItems.get(i)).selected) {
               String label = ((ListItem) this.activity.expenseItems.get(i)).label;
               expenseCodes = new StringBuilder(expenseCodes).append(((ListItem) this.activity.expenseItems.get(i)).code).append(" ").toString();
            } else {
               unselectedCount++;
            }
         }

         if (unselectedCount == 0) {
            for (int i = 0; i < this.activity.expenseItems.size(); i++) {
               StringBuilder builder = new StringBuilder();
               AnalyticsActivity target = this.activity;
               target.filterLabel = builder.append(target.filterLabel).append(((ListItem) this.activity.expenseItems.get(i)).code).append(" ").toString();
            }
         } else {
            StringBuilder builder = new StringBuilder();
            AnalyticsActivity target = this.activity;
            target.filterLabel = StringUtils.concat(builder, target.filterLabel, expenseCodes);
         }

         // With no expense selected either, the label becomes "-22"; e.g. all incomes cleared and
         // 2 expenses selected gives just those two codes, each followed by a space.
         if (this.activity.filterLabel.length() < 1 || this.activity.filterLabel.equals("-22")) {
            this.activity.filterLabel = "-22";
            Button button = this.activity.incomeButton;
            StringBuilder builder = new StringBuilder();
            builder.append(this.activity.getString(R.string.income)).append(": ");
            builder.append(this.activity.getString(R.string.str_all_notchoosen));
            button.setText(builder);
         }

         // Same page-0 refresh as above, now with a label that holds no income codes.
         Fragment fragment = MainPagerCallbacks.findPagerFragment(this.activity.viewPager, new StringBuilder("android:switcher:" + R.id.view_pager + ":"), this.activity.getSupportFragmentManager());
         if (this.activity.viewPager.getCurrentItem() == 0 && fragment != null) {
            boolean typeChecked = ClickHelper.indexOfCheckedChild(this.activity.accountRadioGroup, this.activity) != 0;
            ((ReviewFragment) fragment).setPeriod((Long) this.activity.dtArr.get(0), (Long) this.activity.dtArr.get(1), this.activity.incomeCheckBox.isChecked() ^ true, this.activity.debtCheckBox.isChecked() ^ true, typeChecked, this.activity.accountSelection, this.activity.filterLabel);
         }

         dialog.dismiss();
      }

      // Runs after dismiss in both branches, triggering whatever click handler incomeButton has,
      // with the updated selected flags already in place.
      this.activity.incomeButton.performClick();
   }
}
