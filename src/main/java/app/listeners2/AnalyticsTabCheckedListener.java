package app.listeners2;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

import app.listeners.ClickHelper;
import app.ui.ChartFragment;
import app.listeners.MainPagerCallbacks;

/**
 * Reapplies the chart filters whenever a radio choice changes, but only while page 3 is current
 * and its fragment is found.
 */
public final class AnalyticsTabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final AnalyticsActivity activity;

    public AnalyticsTabCheckedListener(AnalyticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        StringBuilder builder = new StringBuilder("android:switcher:" + R.id.view_pager + ":");
        Fragment currentFragment = MainPagerCallbacks.findPagerFragment(activity.viewPager, builder, fm);
        
        // The cast assumes page 3 holds a ChartFragment. The period index is passed unchanged, and
        // chartCheckBox goes in inverted.
        if (activity.viewPager.getCurrentItem() == 3 && currentFragment != null) {
            int selectedId = ClickHelper.indexOfCheckedChild(activity.modeGroup, activity);
            int selectedId2 = ClickHelper.indexOfCheckedChild(activity.detailGroup, activity);
            boolean secondGroupChecked = selectedId2 != 0;
            
            ((ChartFragment) currentFragment).applyFilters(
                    selectedId,
                    !activity.chartCheckBox.isChecked(),
                    secondGroupChecked,
                    activity.accountFilter,
                    activity.categoryFilter
            );
        }
    }
}
