/*
 * Rebuilds the shared activity.filterLabel from empty on every click: expense codes first, then
 * income codes read from the income items' saved selected flags, so the last income choice is
 * kept. The filterText wording follows the number of checked expenses, and the "-22" fallback at
 * the end may overwrite it.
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

/**
 * Applies the expense multi-choice dialog. It copies checkedItems onto expenseItems, rebuilds
 * activity.filterLabel from both the expense and income selections, relabels filterText and
 * refreshes the page-0 fragment.
 */
public final class ExpenseFilterClickListener implements DialogInterface.OnClickListener {
   public final AnalyticsActivity activity;
   /**
    * Indexed in parallel with activity.expenseItems; it must be at least as long as that list or
    * the first loop throws ArrayIndexOutOfBoundsException.
    */
   public final boolean[] checkedItems;

   public ExpenseFilterClickListener(AnalyticsActivity activity, boolean[] checkedItems) {
      this.activity = activity;
      this.checkedItems = checkedItems;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String incomeCodes = "";
      // Each code is appended followed by a space, so checking items with codes 3 and 7 gives
      // filterLabel "3 7 ".
      this.activity.filterLabel = "";
      boolean allSelected = true;
      int selectedCount = 0;
      // Holds the label of the last checked item; it is shown only when exactly one item is
      // checked.
      String lastLabel = "";
      for (int i = 0; i < this.activity.expenseItems.size(); i++) {
         if (this.checkedItems[i]) {
            selectedCount++;
            ((ListItem) this.activity.expenseItems.get(i)).selected = true;
            lastLabel = ((ListItem) this.activity.expenseItems.get(i)).label;
            StringBuilder builder = new StringBuilder();
            AnalyticsActivity target = this.activity;
            target.filterLabel = builder.append(target.filterLabel).append(((ListItem) this.activity.expenseItems.get(i)).code).append(" ").toString();
         } else {
            ((ListItem) this.activity.expenseItems.get(i)).selected = false;
            allSelected = false;
         }
      }

      // Text is chosen by count, e.g. with 5 expenses: all 5 checked gives all_expenses, 3 gives
      // str_filters_cg1_s1f, 1 gives "Expenses: <label>", and 0 falls to the last branch.
      if (allSelected) {
         for (int i = 0; i < this.activity.expenseItems.size(); i++) {
            StringBuilder builder = new StringBuilder();
            AnalyticsActivity target = this.activity;
            target.filterLabel = builder.append(target.filterLabel).append(((ListItem) this.activity.expenseItems.get(i)).code).append(" ").toString();
         }

         AnalyticsActivity target = this.activity;
         target.filterText.setText(target.getString(R.string.all_expenses));
      } else if (selectedCount > 1) {
         this.activity.filterText.setText(R.string.str_filters_cg1_s1f);
      } else if (selectedCount == 1) {
         this.activity.filterText.setText(this.activity.getString(R.string.expenses) + ": " + lastLabel);
      } else if (this.activity.filterLabel.length() < 1 || this.activity.filterLabel.equals("-22")) {
         Button button = this.activity.filterText;
         StringBuilder builder = new StringBuilder();
         builder.append(this.activity.getString(R.string.expenses)).append(": ");
         builder.append(this.activity.getString(R.string.str_all_notchoosen));
         button.setText(builder);
      }

      int unselectedCount = 0;
      for (int i = 0; i < this.activity.incomeItems.size(); i++) {
         if (((ListItem) this.activity.incomeItems.get(i)).selected) {
            String label = ((ListItem) this.activity.incomeItems.get(i)).label;
            incomeCodes = new StringBuilder(incomeCodes).append(((ListItem) this.activity.incomeItems.get(i)).code).append(" ").toString();
         } else {
            unselectedCount++;
         }
      }

      // unselectedCount is 0 when every income item is selected or the income list is empty; then
      // all income codes are appended in list order, otherwise the collected incomeCodes are
      // joined on through StringUtils.concat.
      if (unselectedCount == 0) {
         for (int i = 0; i < this.activity.incomeItems.size(); i++) {
            StringBuilder builder = new StringBuilder();
            AnalyticsActivity target = this.activity;
            target.filterLabel = builder.append(target.filterLabel).append(((ListItem) this.activity.incomeItems.get(i)).code).append(" ").toString();
         }
      } else {
         StringBuilder builder = new StringBuilder();
         AnalyticsActivity target = this.activity;
         target.filterLabel = StringUtils.concat(builder, target.filterLabel, incomeCodes);
      }

      // "-22" marks an empty selection
      if (this.activity.filterLabel.length() < 1 || this.activity.filterLabel.equals("-22")) {
         // Reached when neither list contributed a code; this overwrites any filterText chosen
         // above with "Expenses: " plus str_all_notchoosen.
         this.activity.filterLabel = "-22";
         Button button = this.activity.filterText;
         StringBuilder builder = new StringBuilder();
         builder.append(this.activity.getString(R.string.expenses)).append(": ");
         builder.append(this.activity.getString(R.string.str_all_notchoosen));
         button.setText(builder);
      }

      // The lookup gets the "android:switcher:<view_pager id>:" tag prefix with the pager and
      // fragment manager; if page 0 is not current or no fragment is found, nothing is refreshed.
      Fragment fragment = MainPagerCallbacks.findPagerFragment(this.activity.viewPager, new StringBuilder("android:switcher:" + R.id.view_pager + ":"), this.activity.getSupportFragmentManager());
      if (this.activity.viewPager.getCurrentItem() == 0 && fragment != null) {
         // True unless indexOfCheckedChild returns 0; the incomeCheckBox and debtCheckBox states
         // are passed inverted with ^ true, along with the dtArr start and end values and the
         // rebuilt filterLabel.
         boolean typeChecked = ClickHelper.indexOfCheckedChild(this.activity.accountRadioGroup, this.activity) != 0;
         ((ReviewFragment) fragment).setPeriod((Long) this.activity.dtArr.get(0), (Long) this.activity.dtArr.get(1), this.activity.incomeCheckBox.isChecked() ^ true, this.activity.debtCheckBox.isChecked() ^ true, typeChecked, this.activity.accountSelection, this.activity.filterLabel);
      }

      dialog.dismiss();
   }
}
