package app.listeners2;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.ReviewFragment;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

public final class RightToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
   public final AnalyticsActivity activity;

   public RightToggleCheckedListener(AnalyticsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      Fragment fragment = MainPagerCallbacks.findPagerFragment(this.activity.viewPager, new StringBuilder("android:switcher:" + R.id.view_pager + ":"), this.activity.getSupportFragmentManager());
      // Refreshes only while page 0 is showing and its fragment exists. This toggle's new state
      // goes in inverted in the debtCheckBox position, while incomeCheckBox is read live and inverted.
      if (this.activity.viewPager.getCurrentItem() == 0 && fragment != null) {
         boolean typeChecked = ClickHelper.indexOfCheckedChild(this.activity.accountRadioGroup, this.activity) != 0;
         ((ReviewFragment) fragment).setPeriod((Long) this.activity.dtArr.get(0), (Long) this.activity.dtArr.get(1), this.activity.incomeCheckBox.isChecked() ^ true, isChecked ^ true, typeChecked, this.activity.accountSelection, this.activity.filterLabel);
      }

   }
}
