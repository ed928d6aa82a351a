/*
 * Income counterpart of the expense dialog handler: it turns checkedItems into selected flags on
 * activity.incomeItems and rebuilds the shared filterLabel from empty, income codes first, then
 * expense codes taken from the expense items' saved selected flags. incomeButton text follows the
 * number of checked incomes, the "-22" fallback may overwrite it, and page 0 is refreshed if it is
 * showing.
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

public final class IncomeFilterClickListener implements DialogInterface.OnClickListener {
   public final AnalyticsActivity activity;
   /**
    * Indexed in parallel with activity.incomeItems and must be at least as long as that list.
    */
   public final boolean[] checkedItems;

   public IncomeFilterClickListener(AnalyticsActivity activity, boolean[] checkedItems) {
      this.activity = activity;
      this.checkedItems = checkedItems;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String expenseCodes = "";
      this.activity.filterLabel = "";
      boolean allSelected = true;
      int selectedCount = 0;
      String lastLabel = "";
      for (int i = 0; i < this.activity.incomeItems.size(); i++) {
         if (this.checkedItems[i]) {
            selectedCount++;
            ((ListItem) this.activity.incomeItems.get(i)).selected = true;
            lastLabel = ((ListItem) this.activity.incomeItems.get(i)).label;
            StringBuilder builder = new StringBuilder();
            AnalyticsActivity target = this.activity;
            // Each code is appended with a trailing space, e.g. codes 2 and 5 give "2 5 ".
            target.filterLabel = builder.append(target.filterLabel).append(((ListItem) this.activity.incomeItems.get(i)).code).append(" ").toString();
         } else {
            ((ListItem) this.activity.incomeItems.get(i)).selected = false;
            allSelected = false;
         }
      }

      // Count decides the text, e.g. 4 incomes with 2 checked give str_filters_cg1_s2f, 1 checked
      // gives "Income: <label>", and none falls to the last branch.
      if (allSelected) {
         // Clearing first means the full list of income codes replaces the ones just appended
         // instead of repeating them.
         this.activity.filterLabel = "";
         for (int i = 0; i < this.activity.incomeItems.size(); i++) {
            StringBuilder builder = new StringBuilder();
            AnalyticsActivity target = this.activity;
            target.filterLabel = builder.append(target.filterLabel).append(((ListItem) this.activity.incomeItems.get(i)).code).append(" ").toString();
         }

         AnalyticsActivity target = this.activity;
         target.incomeButton.setText(target.getString(R.string.all_incomes));
      } else if (selectedCount > 1) {
         this.activity.incomeButton.setText(R.string.str_filters_cg1_s2f);
      } else if (selectedCount == 1) {
         this.activity.incomeButton.setText(this.activity.getString(R.string.income) + ": " + lastLabel);
      } else if (this.activity.filterLabel.length() < 1 || this.activity.filterLabel.equals("-22")) {
         Button button = this.activity.incomeButton;
         StringBuilder builder = new StringBuilder();
         builder.append(this.activity.getString(R.string.income)).append(": ");
         builder.append(this.activity.getString(R.string.str_all_notchoosen));
         button.setText(builder);
      }

      int unselectedCount = 0;
      for (int i = 0; i < this.activity.expenseItems.size(); i++) {
         if (((ListItem) this.activity.expenseItems.get(i)).selected) {
            String label = ((ListItem) this.activity.expenseItems.get(i)).label;
            expenseCodes = new StringBuilder(expenseCodes).append(((ListItem) this.activity.expenseItems.get(i)).code).append(" ").toString();
         } else {
            unselectedCount++;
         }
      }

      // 0 when every expense item is selected or the list is empty: all expense codes are then
      // appended in order; otherwise the collected expenseCodes go through StringUtils.concat.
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

      // "-22" marks an empty selection
      if (this.activity.filterLabel.length() < 1 || this.activity.filterLabel.equals("-22")) {
         // No code from either list: the label becomes the marker and incomeButton shows "Income:
         // " plus str_all_notchoosen, replacing the text set above.
         this.activity.filterLabel = "-22";
         Button button = this.activity.incomeButton;
         StringBuilder builder = new StringBuilder();
         builder.append(this.activity.getString(R.string.income)).append(": ");
         builder.append(this.activity.getString(R.string.str_all_notchoosen));
         button.setText(builder);
      }

      // Page 0 is refreshed only when it is current and the "android:switcher:<view_pager id>:"
      // lookup returns a fragment.
      Fragment fragment = MainPagerCallbacks.findPagerFragment(this.activity.viewPager, new StringBuilder("android:switcher:" + R.id.view_pager + ":"), this.activity.getSupportFragmentManager());
      if (this.activity.viewPager.getCurrentItem() == 0 && fragment != null) {
         // Passes the dtArr start and end, both checkbox states inverted, this account flag,
         // accountSelection and the rebuilt filterLabel.
         boolean typeChecked = ClickHelper.indexOfCheckedChild(this.activity.accountRadioGroup, this.activity) != 0;
         ((ReviewFragment) fragment).setPeriod((Long) this.activity.dtArr.get(0), (Long) this.activity.dtArr.get(1), this.activity.incomeCheckBox.isChecked() ^ true, this.activity.debtCheckBox.isChecked() ^ true, typeChecked, this.activity.accountSelection, this.activity.filterLabel);
      }

      dialog.dismiss();
   }
}
