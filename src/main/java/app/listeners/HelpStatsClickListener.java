/*
 * Handles help and upsell buttons on several screens, choosing the branch by kind and casting the
 * held activity to that branch's screen. Depending on the branch it shows a message dialog, opens
 * the icon chooser with the current icon passed along, runs a three-step spotlight tour over the
 * analytics pager and chart, opens the shop, or starts a monthly purchase. When the tour ends, it
 * reports to a TipShownListener bound to the analytics screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import help.NoOpTourListener;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.AddCategoryActivity;
import com.qualero.wimm.ChooseActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.main.PlanningBudgetsActivity;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;

import java.util.ArrayList;
import java.util.List;

import app.budget.CalendarUtils;
import app.listeners2.TipShownListener;
import base.BaseActivity;

public final class HelpStatsClickListener implements View.OnClickListener {
    /**
     * Values 0 to 3 have their own cases; any other value, including a negative one, reaches the
     * monthly purchase branch.
     */
    public final int kind;
    public final BaseActivity activity;

    public HelpStatsClickListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch(kind){
            case 0:
                AddAccountActivity activity2 = (AddAccountActivity) this.activity;
                int index2= AddAccountActivity.zero;
                String msg0=activity2.getString(R.string.str_tar_plab4);
                String title0=activity2.getString(R.string.str_tar_plab3);
                String btnName0=activity2.getString(R.string.str_all_got);
                CalendarUtils.showMessageDialog(title0, msg0, btnName0, activity2);
                break;
            case 1:
                AddCategoryActivity activity3 = (AddCategoryActivity) this.activity;
                int index3= AddCategoryActivity.DEFAULT_TYPE;
                Intent activity3dd = new Intent(activity3, ChooseActivity.class);
                activity3dd.putExtra("type", 0);
                // The current iconRes travels as the selected extra, and the chooser's result
                // returns to the add-category screen under request code 245.
                activity3dd.putExtra("selected", activity3.iconRes);
                activity3.startActivityForResult(activity3dd, 245);
                break;
            case 2:
                AnalyticsActivity activity4 = (AnalyticsActivity) this.activity;
                int index4= AnalyticsActivity.B0;
                try {
                    List<Integer> chr = CalendarUtils.getViewBounds(activity4.viewPager);
                    // The circle's x is entry 0 plus a third of entry 2, and its y is entry 1; the
                    // radius is 1.2 times half of entry 2. For bounds [100, 400, 600, 300] that
                    // gives point (300, 400) and radius 360, with integer division done before the
                    // float multiply.
                    SimpleTarget.Builder b1 = new SimpleTarget.Builder(activity4).setPoint((float) ((chr.get(0) + (chr.get(2) / 3))), (float) chr.get(1)).setRadius(chr.get(2) / 2 * 1.2f);
                    b1.setTitle(activity4.getString(R.string.str_help_stat1));
                    b1.setDescription(activity4.getString(R.string.str_help_stat1m));
                    SimpleTarget p1 = b1.build();

                    List<Integer> chr2 = CalendarUtils.getViewBounds(activity4.chartView);
                    // Same rule as the first target, but y moves down by half of entry 3: with
                    // bounds [100, 400, 600, 300] the point is (300, 550) and the radius is again
                    // 360.
                    SimpleTarget.Builder b2 = new SimpleTarget.Builder(activity4).setPoint((float) ((chr2.get(0) + (chr2.get(2) / 3))), (float) (chr2.get(1) + (chr2.get(3) / 2))).setRadius(chr2.get(2) / 2 * 1.2f);
                    b2.setTitle(activity4.getString(R.string.str_help_stat2));
                    b2.setDescription(activity4.getString(R.string.str_help_stat2m));
                    SimpleTarget p2 = b2.build();
                    CalendarUtils.getViewBounds(activity4.chartView);
                    // A fixed point with radius 1 leaves an almost invisible spotlight, so this
                    // last step shows mostly its title and description.
                    SimpleTarget.Builder b3 = new SimpleTarget.Builder(activity4).setPoint(0, 200).setRadius(1);
                    b3.setTitle(activity4.getString(R.string.str_help_stat3));
                    b3.setDescription(activity4.getString(R.string.str_help_stat3m));
                    SimpleTarget p3 = b3.build();

                    // Targets are shown in the order they are added: pager, then chart, then the
                    // closing message.
                    ArrayList<Target> sl = new ArrayList<>();
                    sl.add(p1);
                    sl.add(p2);
                    sl.add(p3);
                    Spotlight tt = Spotlight.with(activity4);
                    tt.setDuration(300);
                    tt.setAnimation(new DecelerateInterpolator(2f));
                    tt.setTargets(sl);
                    tt.setOnSpotlightStartedListener(NoOpTourListener.INSTANCE);
                    tt.setOnSpotlightEndedListener(new TipShownListener(activity4));
                    tt.start();
                }catch (Exception e){

                }
                break;
            case 3:
                PlanningBudgetsActivity activity5 = (PlanningBudgetsActivity) this.activity;
                int index5= PlanningBudgetsActivity.DEFAULT_ZERO;
                Intent activity5ff = new Intent(activity5, ShopActivity.class);
                // trCount -1 is sent to the shop, and the shop's result returns under request code
                // 1000.
                activity5ff.putExtra("trCount", -1);
                activity5.startActivityForResult(activity5ff, 1000);
                break;
            default:
                ShopActivity activity6 = (ShopActivity) this.activity;
                int index6= ShopActivity.NO_CODE;
                String SKU_MONTH = "commountwim_month";
                activity6.purchaseSku(SKU_MONTH);
                break;
        }
    }
}
