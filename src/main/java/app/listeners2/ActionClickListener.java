/*
 * Dispatches one View click to one of four actions chosen by the `type` given at construction,
 * casting `host` to the activity that action needs. Type 0 moves the analytics calendar range
 * forward by a month and scrolls the calendar page. Type 1 sets the limits of the transaction date
 * picker and shows it. Type 2 starts the billing flow for a trial product. Any other type opens a
 * web page from the settings screen. The listener keeps no state of its own; everything it reads
 * and changes lives on the host activity.
 */
package app.listeners2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.billingclient.api.SkuDetails;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.main.TransactionActivity;
import com.qualero.wimm.premium.ActivityAskTrial;
import com.qualero.wimm.settings.SettingsActivity;
import app.listeners.MainPagerCallbacks;
import app.ui.StatCalendarFragment;
import base.BaseActivity;
import com.android.billingclient.api.BillingFlowParams;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The `type` must match the host's class, because each branch casts `host`; a mismatched pair
 * throws ClassCastException on the first click.
 */
public final class ActionClickListener implements View.OnClickListener {
    private final int type;
    private final BaseActivity host;

    public ActionClickListener(BaseActivity host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                AnalyticsActivity aco = (AnalyticsActivity) host;
                Calendar cal = Calendar.getInstance();
                // Both range ends are moved with the same field and amount. Each result is read
                // back from the shared `cal`, so the start is saved before `cal` is reused.
                cal.setTimeInMillis(aco.calendarRange.get(0));
                // Calendar.add clamps the day to the length of the target month, so the 31st
                // followed by a 30-day month becomes the 30th. In that case the two ends do not
                // keep their exact day of month.
                cal.add(Calendar.MONTH, 1);
                aco.calendarRange.set(0, cal.getTimeInMillis());
                cal.setTimeInMillis(aco.calendarRange.get(1));
                cal.add(Calendar.MONTH, 1);
                aco.calendarRange.set(1, cal.getTimeInMillis());

                // The calendar fragment is looked up and scrolled only when the pager shows page
                // 2; on other pages only the stored range moves.
                if(aco.viewPager.getCurrentItem() == 2) {
                    final androidx.fragment.app.FragmentManager frm = aco.getSupportFragmentManager();
                    // The prefix follows the tag scheme FragmentPagerAdapter gives its pages.
                    androidx.fragment.app.Fragment cfg = MainPagerCallbacks.findPagerFragment(aco.viewPager, new StringBuilder("android:switcher:" + R.id.view_pager + ":"), frm);
                    // The lookup can return null, so the result is checked before the cast to
                    // StatCalendarFragment.
                    if(aco.viewPager.getCurrentItem() == 2 && cfg != null) {
                        ((StatCalendarFragment) cfg).scrollToMonth(aco.calendarRange.get(0), aco.calendarRange.get(1), !aco.calendarCheckBox.isChecked(), true);
                        Calendar cal1 = Calendar.getInstance();
                        cal1.setTimeInMillis(aco.calendarRange.get(0));
                        Calendar cal2 = Calendar.getInstance();
                        cal2.setTimeInMillis(aco.calendarRange.get(1));
                        cal2.add(Calendar.SECOND, -1);
                    }
                }
                break;
            case 1:
                TransactionActivity transactionActivity = (TransactionActivity) host;
                Calendar cal2 = Calendar.getInstance();
                // The picker opens on the day currently selected in dateAdapter.
                cal2.setTimeInMillis(transactionActivity.dateAdapter.getDay(transactionActivity.selectedDateIndex).timestamp);
                // Last millisecond of today
                Calendar todayCal = Calendar.getInstance();
                todayCal.setTimeInMillis(System.currentTimeMillis());
                // Moving to tomorrow, zeroing hour, minute, second and millisecond, then
                // subtracting 1 ms lands on 23:59:59.999 today, so a maximum date taken from it
                // still lets today be picked.
                todayCal.add(Calendar.DATE, 1);
                todayCal.set(Calendar.HOUR_OF_DAY, 0);
                todayCal.clear(Calendar.MINUTE);
                todayCal.clear(Calendar.SECOND);
                todayCal.clear(Calendar.MILLISECOND);
                todayCal.add(Calendar.MILLISECOND, -1);
                // Calendar.MONTH is zero-based, as updateDate expects, so it is passed unchanged.
                transactionActivity.datePicker.updateDate(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DAY_OF_MONTH));

                // Edits with planMode -10 and any transactionType above 1 cap the picker at the
                // end of today; the branch below may instead set a minimum date.
                if((transactionActivity.changeId >= 0 && transactionActivity.planMode == -10)  || transactionActivity.transactionType == 7 || transactionActivity.transactionType > 1) transactionActivity.datePicker.getDatePicker().setMaxDate(todayCal.getTimeInMillis());
                else if((transactionActivity.changeId >= 0 && transactionActivity.planMode == 1) || transactionActivity.planMode == 3) {
                    // For planMode 3, or for edits with planMode 1, the earliest day that can be
                    // picked is the day after the selected one, with the selected day first
                    // clamped to the end of today. For example, a selected day five days ahead
                    // gives a minimum at the end of tomorrow, and a selected yesterday gives a
                    // minimum of today.
                    long startDate = transactionActivity.dateAdapter.getDay(transactionActivity.selectedDateIndex).timestamp;

                    if(transactionActivity.dateAdapter.getDay(transactionActivity.selectedDateIndex).timestamp > todayCal.getTimeInMillis()) {
                        startDate = todayCal.getTimeInMillis();
                    }

                    // todayCal is reused here, so its end-of-today value is gone after this line.
                    todayCal.setTimeInMillis(startDate); todayCal.add(Calendar.DATE, 1);
                    transactionActivity.datePicker.getDatePicker().setMinDate(todayCal.getTimeInMillis());
                }

                transactionActivity.datePicker.show();
                break;
            case 2:
                ActivityAskTrial aco3 = (ActivityAskTrial) host;
                // Nothing happens until the product details are in skuDetailsMap and include the
                // trial key; if the entry is missing, the purchase is skipped without notice.
                if (!aco3.skuDetailsMap.isEmpty()) {
                    SkuDetails s = aco3.skuDetailsMap.get("commountwim_year_trail");
                    if (s != null) {
                        BillingFlowParams.Builder t = BillingFlowParams.newBuilder();
                        t.setSkuDetails(s);
                        BillingFlowParams sp = t.build();
                        aco3.launchBillingFlow(sp);
                    }
                }
                break;
            default:
                // Every type other than 0, 1 and 2 lands here and needs a SettingsActivity host.
                SettingsActivity aco4 = (SettingsActivity) host;
                aco4.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/app/user")));
                break;
        }
    }
}
