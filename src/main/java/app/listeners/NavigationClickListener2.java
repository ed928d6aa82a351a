/*
 * Handles navigation taps for several screens, with kind choosing the branch and the held activity
 * cast to that branch's screen. Most branches open another screen for a result or show the debt
 * date picker. The analytics branch moves dateRange forward by one period, then, when the pager
 * shows page 1, refreshes the pie chart and relabels the period spinner. The launch from the main
 * screen is guarded by its busy flag.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.AddCategoryActivity;
import com.qualero.wimm.ArchievesActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.TagsActivity;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.main.PlanningBudgetsActivity;
import com.qualero.wimm.premium.ActivityAskTrial;

import java.util.ArrayList;
import java.util.Calendar;

import app.budget.CalendarUtils;
import app.ui.PieChartFragment;
import base.BaseActivity;

public final class NavigationClickListener2 implements View.OnClickListener {
    public final int kind;
    /**
     * Screen the chosen branch casts to; it must match kind or the cast throws.
     */
    public final BaseActivity activity;

    public NavigationClickListener2(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch(kind){
            case 0:
                AddAccountActivity activity2 = (AddAccountActivity) this.activity;
                int index2= AddAccountActivity.zero;
                Intent ArchievesA = new Intent(activity2, ArchievesActivity.class);
                ArchievesA.putExtra("type", 9);
                ArchievesA.putExtra("actionType", 2);
                activity2.startActivityForResult(ArchievesA, 201);
                break;
            case 1:
                AddCategoryActivity activity3 = (AddCategoryActivity) this.activity;
                int index3= AddCategoryActivity.DEFAULT_TYPE;
                Calendar cal=Calendar.getInstance();
                // -1 marks an unset debt date, in which case the picker opens on today.
                if(activity3.debtDateMillis!=-1) {
                    cal.setTimeInMillis(activity3.debtDateMillis);
                }
                activity3.datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                activity3.datePicker.show();
                break;
            case 2:
                TagsActivity activity4 = (TagsActivity) this.activity;
                int index4= TagsActivity.ACT_TYPE_DEFAULT;
                Intent ArchivesAa4 = new Intent(activity4, ArchievesActivity.class);
                ArchivesAa4.putExtra("type", 0);
                ArchivesAa4.putExtra("actionType", 1);
                ArchivesAa4.putExtra("actionTypeIn", 1);
                activity4.startActivityForResult(ArchivesAa4, 245);
                break;
            case 3:
                AnalyticsActivity activity5 = (AnalyticsActivity) this.activity;
                // Each spinner position moves the range forward in its own way; a position outside
                // 0..3 leaves dateRange unchanged but still refreshes the chart below.
                if(activity5.periodSpinner.getSelectedItemPosition()==0){
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTimeInMillis(activity5.dateRange.get(0));
                    // Both bounds move by one calendar month; Calendar clamps the day, so Jan 31
                    // becomes the last day of February.
                    cal1.add(Calendar.MONTH, 1);
                    activity5.dateRange.set(0, cal1.getTimeInMillis());
                    cal1.setTimeInMillis(activity5.dateRange.get(1));
                    cal1.add(Calendar.MONTH, 1);
                    activity5.dateRange.set(1, cal1.getTimeInMillis());
                }else if(activity5.periodSpinner.getSelectedItemPosition()==1){
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTimeInMillis(activity5.dateRange.get(1));
                    // The range is rebuilt by getPeriodRangeAt from the moment one second after
                    // the current end, and the returned list replaces dateRange instead of being
                    // edited in place.
                    cal1.add(Calendar.SECOND, 1);
                    activity5.dateRange=(ArrayList<Long>) CalendarUtils.getPeriodRangeAt(2, cal1.getTimeInMillis(), activity5);
                }else if(activity5.periodSpinner.getSelectedItemPosition()==2){
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTimeInMillis(activity5.dateRange.get(0));
                    cal1.add(Calendar.YEAR, 1);
                    activity5.dateRange.set(0, cal1.getTimeInMillis());
                    cal1.setTimeInMillis(activity5.dateRange.get(1));
                    cal1.add(Calendar.YEAR, 1);
                    activity5.dateRange.set(1, cal1.getTimeInMillis());
                }else if(activity5.periodSpinner.getSelectedItemPosition()==3){
                    // Span in whole days, rounded up: for a 7-day span of 604800000 ms, dividing
                    // by 86400 gives 7000 and then by 1000 gives 7, so both bounds shift by 7
                    // days.
                    int days=(int)Math.ceil(Math.ceil((activity5.dateRange.get(1)-activity5.dateRange.get(0))/86400.0F)/1000.0);
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTimeInMillis(activity5.dateRange.get(0));
                    cal1.add(Calendar.DAY_OF_MONTH, days);
                    activity5.dateRange.set(0, cal1.getTimeInMillis());
                    cal1.setTimeInMillis(activity5.dateRange.get(1));
                    cal1.add(Calendar.DAY_OF_MONTH, days);
                    activity5.dateRange.set(1, cal1.getTimeInMillis());
                }
                if (activity5.viewPager.getCurrentItem() == 1) {
                    FragmentManager fm = activity5.getSupportFragmentManager();
                    // Builds the tag prefix that FragmentPagerAdapter gives its pages, which is
                    // passed to findPagerFragment to locate the page on screen.
                    StringBuilder sca = new StringBuilder();
                    sca.append("android:switcher:");
                    sca.append(R.id.view_pager);
                    sca.append(":");
                    Fragment fragment = MainPagerCallbacks.findPagerFragment(activity5.viewPager, sca, fm);
                    if (activity5.viewPager.getCurrentItem() == 1) {
                        // If no page fragment is found, dateRange has still moved, but neither the
                        // chart nor the spinner label changes.
                        if (fragment != null) {
                            // True unless the checked child index of typeGroup is 0.
                            boolean aa = ClickHelper.indexOfCheckedChild(activity5.typeGroup, activity5) != 0;
                            PieChartFragment fr = ((PieChartFragment) fragment);
                            // The includeSwitch flag is inverted into an exclude flag.
                            fr.applyFilters(activity5.dateRange.get(0), activity5.dateRange.get(1), !activity5.includeSwitch.isChecked(), aa, activity5.accountsFilterQuery, activity5.primaryFilter);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(activity5.dateRange.get(0));
                            Calendar calendar1 = Calendar.getInstance();
                            calendar1.setTimeInMillis(activity5.dateRange.get(1));
                            // One second is taken off the end so the label shows the last moment
                            // inside the range; an end at midnight on the first of a month shows
                            // as the previous day.
                            calendar1.add(Calendar.SECOND, -1);
                            TextView tv = (TextView) activity5.periodSpinner.getSelectedView();
                            tv.setText(CalendarUtils.formatDateRange(calendar, calendar1, "MMM"));
                        }
                    }
                }
                break;
            case 4:
                MainActivity activity6 = (MainActivity) this.activity;
                int requestCodea6= MainActivity.REQUEST_CODE_BASE;
                Intent activity6gg = new Intent(activity6, PlanningBudgetsActivity.class);
                // While busy is set, further taps do nothing, so the planning screen starts once;
                // its result returns under request code 679.
                if(!activity6.busy){
                    activity6.startActivityForResult(activity6gg, 679);
                    activity6.busy=true;
                }
                break;
            default:
                ActivityAskTrial activity7 = (ActivityAskTrial) this.activity;
                int requestCodea7= ActivityAskTrial.NO_CODE;
                // Reports RESULT_CANCELED to the screen that started this one before closing it.
                activity7.setResult(Activity.RESULT_CANCELED);
                activity7.finish();
                break;
        }
    }
}
