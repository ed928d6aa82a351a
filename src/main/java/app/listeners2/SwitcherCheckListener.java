/*
 * Reloads the chart page when a switch changes: if the fourth pager page is current and its
 * ChartFragment was found, the fragment's filters are applied again. It is given the mode group's
 * checked index as the period type, the inverted chartCheckBox, a filtered flag, and the
 * activity's account and category filters.
 */
package app.listeners2;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.listeners.ClickHelper;
import app.listeners.MainPagerCallbacks;
import app.ui.ChartFragment;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

/**** switch listener for chart fragment */

public final class SwitcherCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final AnalyticsActivity activity;

    public SwitcherCheckListener(@NonNull AnalyticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AnalyticsActivity activity = this.activity;

        // The tag prefix has the android:switcher:<pager id>: form used by FragmentPagerAdapter,
        // and findPagerFragment receives it together with the pager to look up the page fragment.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        StringBuilder builder = new StringBuilder();
        builder.append("android:switcher:");
        builder.append(R.id.view_pager);
        builder.append(":");
        Fragment fragmentByTag = MainPagerCallbacks.findPagerFragment(activity.viewPager, builder, fragmentManager);

        if (activity.viewPager.getCurrentItem() == 3 && fragmentByTag != null) {
            int periodType = ClickHelper.indexOfCheckedChild(activity.modeGroup, activity);
            // Any detail option other than the first counts as filtered.
            boolean isFiltered = ClickHelper.indexOfCheckedChild(activity.detailGroup, activity) != 0;
            ChartFragment chartFragment = (ChartFragment) fragmentByTag;
            chartFragment.applyFilters(
                    periodType,
                    !activity.chartCheckBox.isChecked(),
                    isFiltered,
                    activity.accountFilter,
                    activity.categoryFilter);
        }
    }
}
