/*
 * Reacts to a radio change on the analytics screen in one of two ways. If the "sets_advEnab"
 * preference is true, it starts ShopActivity with trCount -1 for a result under request code 1000
 * and changes nothing else. Otherwise it finds the view pager's current fragment. On page 3 it
 * highlights the option button matching the modeGroup choice. It then passes that choice, the
 * inverted chart checkbox, whether detailGroup is past its first option, and the account and
 * category filters to the ChartFragment.
 */
package app.listeners2;

import android.content.Intent;
import android.graphics.Color;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.premium.ShopActivity;

import app.listeners.ClickHelper;
import app.ui.ChartFragment;
import app.listeners.MainPagerCallbacks;

public final class AnalyticsSelectionListener implements RadioGroup.OnCheckedChangeListener {

    public final AnalyticsActivity activity;

    public AnalyticsSelectionListener(AnalyticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AnalyticsActivity analyticsActivity = activity;
        // A missing key reads as false, so by default the chart branch runs and the shop is not
        // opened.
        if (analyticsActivity.prefs.getBoolean("sets_advEnab", false)) {
            Intent intent = new Intent(analyticsActivity, ShopActivity.class);
            intent.putExtra("trCount", -1);
            analyticsActivity.startActivityForResult(intent, 1000);
        } else {
            FragmentManager fm = analyticsActivity.getSupportFragmentManager();
            // The prefix copies the tag format FragmentPagerAdapter gives its pages;
            // findPagerFragment receives it along with the pager and the fragment manager.
            StringBuilder builder = new StringBuilder("android:switcher:" + R.id.view_pager + ":");
            Fragment currentFragment = MainPagerCallbacks.findPagerFragment(analyticsActivity.viewPager, builder, fm);
            
            // On any other page, or before that page's fragment exists, nothing happens: neither
            // the buttons nor the chart change.
            if (analyticsActivity.viewPager.getCurrentItem() == 3 && currentFragment != null) {
                int selectedId = ClickHelper.indexOfCheckedChild(analyticsActivity.modeGroup, analyticsActivity);
                int selectedId2 = ClickHelper.indexOfCheckedChild(analyticsActivity.detailGroup, analyticsActivity);
                // Only index 0 of detailGroup yields false; for example, the second option gives
                // index 1 and therefore true.
                boolean secondGroupChecked = selectedId2 != 0;
                
                // The modeGroup index picks which of the three option buttons gets its _selected
                // drawable and white text; the other two get plain drawables and black text.
                if (selectedId == 0) {
                    analyticsActivity.optionButton1.setBackground(analyticsActivity.getResources().getDrawable(R.drawable.shape_border3_selected, null));
                    analyticsActivity.optionButton1.setTextColor(Color.WHITE);
                    analyticsActivity.optionButton2.setBackground(analyticsActivity.getResources().getDrawable(R.drawable.shape_border4, null));
                    analyticsActivity.optionButton2.setTextColor(Color.BLACK);
                    analyticsActivity.optionButton3.setBackground(analyticsActivity.getResources().getDrawable(R.drawable.shape_border33, null));
                    analyticsActivity.optionButton3.setTextColor(Color.BLACK);
                } else if (selectedId == 1) {
                    analyticsActivity.optionButton1.setBackground(analyticsActivity.getResources().getDrawable(R.drawable.shape_border3, null));
                    analyticsActivity.optionButton1.setTextColor(Color.BLACK);
                    analyticsActivity.optionButton2.setBackground(analyticsActivity.getResources().getDrawable(R.drawable.shape_border4_selected, null));
                    analyticsActivity.optionButton2.setTextColor(Color.WHITE);
                    analyticsActivity.optionButton3.setBackground(analyticsActivity.getResources().getDrawable(R.drawable.shape_border33, null));
                    analyticsActivity.optionButton3.setTextColor(Color.BLACK);
                }
                
                // Index 2 is tested separately. An index outside 0 to 2 leaves all three buttons
                // styled as before, while the chart below is still refiltered with that index.
                if (selectedId == 2) {
                    analyticsActivity.optionButton1.setBackground(analyticsActivity.getResources().getDrawable(R.drawable.shape_border3, null));
                    analyticsActivity.optionButton1.setTextColor(Color.BLACK);
                    analyticsActivity.optionButton2.setBackground(analyticsActivity.getResources().getDrawable(R.drawable.shape_border4, null));
                    analyticsActivity.optionButton2.setTextColor(Color.BLACK);
                    analyticsActivity.optionButton3.setBackground(analyticsActivity.getResources().getDrawable(R.drawable.shape_border33_selected, null));
                    analyticsActivity.optionButton3.setTextColor(Color.WHITE);
                }
                
                ((ChartFragment) currentFragment).applyFilters(
                        selectedId,
                        !analyticsActivity.chartCheckBox.isChecked(),
                        secondGroupChecked,
                        analyticsActivity.accountFilter,
                        analyticsActivity.categoryFilter
                );
            }
        }
    }
}
