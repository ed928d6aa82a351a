/*
 * Gives grid span sizes for the expense adapter's items by view type, detecting tablets through
 * the isTablet boolean resource.
 */
package app.listeners2;

import androidx.recyclerview.widget.GridLayoutManager;

import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

public final class ExpenseSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
   public final MainActivity mainActivity;

   public ExpenseSpanSizeLookup(MainActivity mainActivity) {
      this.mainActivity = mainActivity;
   }

   @Override
   public final int getSpanSize(int position) {
      // View types 90 and 92 take 6 spans on a tablet or 4 otherwise; e.g. type 92 on a phone
      // gives 4, and any other type gives 1.
      if (mainActivity.expenseAdapter.getItemViewType(position) == 90 || mainActivity.expenseAdapter.getItemViewType(position) == 92) {
         return mainActivity.getResources().getBoolean(R.bool.isTablet) ? 6 : 4;
      } else {
         return 1;
      }
   }
}
