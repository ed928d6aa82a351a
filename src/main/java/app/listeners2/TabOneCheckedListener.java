/*
 * Refreshes the pie chart page when a compound button is toggled, passing the toggle's new state
 * together with the activity's current date range and filters.
 */
package app.listeners2;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.PieChartFragment;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

public final class TabOneCheckedListener implements CompoundButton.OnCheckedChangeListener {
   public final AnalyticsActivity activity;

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      Fragment fragment = MainPagerCallbacks.findPagerFragment(this.activity.viewPager, new StringBuilder("android:switcher:" + R.id.view_pager + ":"), this.activity.getSupportFragmentManager());
      // Acts only while page 1 is current and the "android:switcher:<view_pager id>:" lookup finds
      // a fragment, which is cast to PieChartFragment; isChecked is passed inverted, and
      // modeChecked is true unless typeGroup's checked index is 0.
      if (this.activity.viewPager.getCurrentItem() == 1 && fragment != null) {
         boolean modeChecked = ClickHelper.indexOfCheckedChild(this.activity.typeGroup, this.activity) != 0;
         ((PieChartFragment) fragment).applyFilters((Long) this.activity.dateRange.get(0), (Long) this.activity.dateRange.get(1), isChecked ^ true, modeChecked, this.activity.accountsFilterQuery, this.activity.primaryFilter);
      }

   }

   public TabOneCheckedListener(AnalyticsActivity activity) {
      this.activity = activity;
   }
}
