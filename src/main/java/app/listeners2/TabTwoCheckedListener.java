/*
 * Scrolls the statistics calendar page when a compound button is toggled, using the activity's
 * calendar range.
 */
package app.listeners2;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.listeners.MainPagerCallbacks;
import app.ui.StatCalendarFragment;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

public final class TabTwoCheckedListener implements CompoundButton.OnCheckedChangeListener {
   public final AnalyticsActivity activity;

   public TabTwoCheckedListener(AnalyticsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      Fragment fragment = MainPagerCallbacks.findPagerFragment(this.activity.viewPager, new StringBuilder("android:switcher:" + R.id.view_pager + ":"), this.activity.getSupportFragmentManager());
      // Acts only while page 2 is current and a fragment is found; the toggle's own isChecked is
      // not used, calendarCheckBox is read live and passed inverted, and the last argument is
      // always false.
      if (this.activity.viewPager.getCurrentItem() == 2 && fragment != null) {
         ((StatCalendarFragment) fragment).scrollToMonth((Long) this.activity.calendarRange.get(0), (Long) this.activity.calendarRange.get(1), this.activity.calendarCheckBox.isChecked() ^ true, false);
      }

   }
}
