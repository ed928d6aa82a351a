/*
 * Gives each row of MainActivity's debt grid its span size, reading debtAdapter's view type at
 * that position and the isTablet resource on every call.
 */
package app.listeners2;

import androidx.recyclerview.widget.GridLayoutManager;

import com.qualero.wimm.R;
import com.qualero.wimm.main.MainActivity;

public final class DebtSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
   public final MainActivity mainActivity;

   public DebtSpanSizeLookup(MainActivity mainActivity) {
      this.mainActivity = mainActivity;
   }

   @Override
   public final int getSpanSize(int position) {
      // Same rule keyed on debtAdapter: types 90 and 92 span 6 cells on tablets and 4 otherwise,
      // others 1.
      if (mainActivity.debtAdapter.getItemViewType(position) == 90 || mainActivity.debtAdapter.getItemViewType(position) == 92) {
         // GridLayoutManager rejects a span larger than its span count, so these values must fit
         // the grid's count.
         return mainActivity.getResources().getBoolean(R.bool.isTablet) ? 6 : 4;
      } else {
         return 1;
      }
   }
}
