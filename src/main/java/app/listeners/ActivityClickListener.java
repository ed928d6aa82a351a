/*
 * Dispatches view clicks by a kind code fixed at construction, casting the stored target to the
 * activity or fragment that kind expects. Kind 0 opens the tags screen from history. Kind 1 moves
 * the analytics period forward one step and refreshes the review page. Kind 2 opens analytics from
 * the main screen only while busy is false. Every other kind moves the setup pager back one page.
 * A target of the wrong type for its kind throws ClassCastException at click time.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.budget.CalendarUtils;
import app.setup.ExpenseSetupFragment;
import app.ui.ReviewFragment;

import kotlin.jvm.internal.Intrinsics;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.TagsActivity;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.onboarding.SetupActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public final class ActivityClickListener implements View.OnClickListener{
    /**
     * Held as Object because each kind needs a different host type; the cast happens only in
     * onClick.
     */
    public final Object target;
    public final int kind;

    public ActivityClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
        case 0:
            HistoryActivity ha = (HistoryActivity) target;
            Intent intent = new Intent(ha, TagsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // SINGLE_TOP reuses a tags screen already on top instead of stacking another; the
            // result comes back to the history activity under request code 449.
            ha.startActivityForResult(intent, 449);
            break;

        case 1:
            AnalyticsActivity aa = (AnalyticsActivity) target;

            // Spinner position 0 slides both ends of the range forward by one calendar day.
            if (aa.periodSpin.getSelectedItemPosition() == 0) {
                Calendar gc = Calendar.getInstance();
                gc.setTimeInMillis(aa.dtArr.get(0));
                gc.add(Calendar.DAY_OF_MONTH, 1);
                aa.dtArr.set(0, gc.getTimeInMillis());
                gc.setTimeInMillis(aa.dtArr.get(1));
                gc.add(Calendar.DAY_OF_MONTH, 1);
                aa.dtArr.set(1, gc.getTimeInMillis());
                
            } else if (aa.periodSpin.getSelectedItemPosition() == 1) {

                // Starts one second past the current end so the lookup lands in the following
                // period; the returned list replaces dtArr rather than editing it in place.
                Calendar gc = Calendar.getInstance();
                gc.setTimeInMillis(aa.dtArr.get(1));
                gc.add(Calendar.SECOND,1);
    
                aa.dtArr = (ArrayList<Long>) CalendarUtils.getPeriodRangeAt(2,gc.getTimeInMillis(), aa);
                
            } else if (aa.periodSpin.getSelectedItemPosition() == 2) {

                // Month steps rely on Calendar.add, which clamps the day, so a start of Jan 31
                // becomes the last day of February.
                Calendar gc = Calendar.getInstance();
                gc.setTimeInMillis(aa.dtArr.get(0));
                gc.add(Calendar.MONTH, 1);
                aa.dtArr.set(0, gc.getTimeInMillis());
                gc.setTimeInMillis(aa.dtArr.get(1));
                gc.add(Calendar.MONTH, 1);
                aa.dtArr.set(1, gc.getTimeInMillis());

            } else if (aa.periodSpin.getSelectedItemPosition() == 3) {

                // Range width in whole days, rounded up. A 7-day span of 604,800,000 ms gives 7000
                // after the first division and 7 after the second. A 7.5-day span gives 8, so the
                // window slides by its own length.
                int daysInt = (int)Math.ceil(Math.ceil(((aa.dtArr.get(1) - aa.dtArr.get(0)) / 86400f)) / 1000.0);

                Calendar gc = Calendar.getInstance();
                gc.setTimeInMillis(aa.dtArr.get(0));
                gc.add(Calendar.DAY_OF_MONTH, daysInt);
                aa.dtArr.set(0, gc.getTimeInMillis());
                gc.setTimeInMillis(aa.dtArr.get(1));
                gc.add(Calendar.DAY_OF_MONTH, daysInt);
                aa.dtArr.set(1, gc.getTimeInMillis());

            }

            // The review page is refreshed only when it is showing; its fragment is found through
            // the pager's "android:switcher:<id>:" tag prefix.
            if (aa.viewPager.getCurrentItem() == 0) {
                StringBuilder sTRs = new StringBuilder("android:switcher:" + R.id.view_pager + ":");
                FragmentManager fManag = aa.getSupportFragmentManager();
                Fragment sFr = MainPagerCallbacks.findPagerFragment(aa.viewPager, sTRs, fManag);
                if (aa.viewPager.getCurrentItem() == 0 && sFr != null) {
                    // Any checked account option other than the first counts as archived.
                    boolean archived = ClickHelper.indexOfCheckedChild(aa.accountRadioGroup, aa) != 0;
                    ((ReviewFragment) sFr).setPeriod(
                        aa.dtArr.get(0),
                        aa.dtArr.get(1),
                        !aa.incomeCheckBox.isChecked(),
                        !aa.debtCheckBox.isChecked(),
                        archived,
                        aa.accountSelection,
                        aa.filterLabel
                    );
                    Calendar s2 = Calendar.getInstance();
                    s2.setTimeInMillis(aa.dtArr.get(0));
                    Calendar s3 = Calendar.getInstance();
                    s3.setTimeInMillis(aa.dtArr.get(1));
                    // The label shows one second before the stored end, so a range ending at
                    // midnight is labelled with the previous day.
                    s3.add(Calendar.SECOND, -1);
                    ((TextView)aa.periodSpin.getSelectedView()).setText(CalendarUtils.formatDateRange(s2, s3, "MMM"));
                }
            }
            break;

        case 2:
            MainActivity ma = (MainActivity) target;
            Intent shopIntent = new Intent(ma, AnalyticsActivity.class);
            // The busy flag blocks a second launch from a quick double tap; it is set only after
            // the activity starts.
            if (!ma.busy) {
                ma.startActivityForResult(shopIntent, 679);
                ma.busy = true;
            }
            break;

        default:
            ExpenseSetupFragment fragExp = (ExpenseSetupFragment) target;
            // A missing activity or pager throws, and the empty catch swallows it, so a click on a
            // detached fragment does nothing.
            try {

                SetupActivity stAct = (SetupActivity) fragExp.getActivity();
                Objects.requireNonNull(stAct);
                Intrinsics.checkNotNull(stAct.viewPager);
                stAct.viewPager.setCurrentItem(stAct.viewPager.getCurrentItem() - 1);
            } catch (Exception e) {
            }   break;
        }
    }
}
