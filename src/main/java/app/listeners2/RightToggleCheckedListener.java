package app.listeners2;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.ReviewFragment;
import com.qualero.wimm.main.AnalyticsActivity;

public final class RightToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
   public final AnalyticsActivity activity;

   public RightToggleCheckedListener(AnalyticsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      Fragment fragment = MainPagerCallbacks.findPagerFragment(this.activity.pager, new StringBuilder("android:switcher:2131362700:"), this.activity.getSupportFragmentManager());
      // Refreshes only while page 0 is showing and its fragment exists. This toggle's new state
      // goes in inverted in the closedCheck position, while openCheck is read live and inverted.
      if (this.activity.pager.getCurrentItem() == 0 && fragment != null) {
         boolean typeChecked = ClickHelper.indexOfCheckedChild(this.activity.typeGroup, this.activity) != 0;
         ((ReviewFragment) fragment).setPeriod((Long) this.activity.periodBounds.get(0), (Long) this.activity.periodBounds.get(1), this.activity.openCheck.isChecked() ^ true, isChecked ^ true, typeChecked, this.activity.sourceFilter, this.activity.filterLabel);
      }

   }
}
