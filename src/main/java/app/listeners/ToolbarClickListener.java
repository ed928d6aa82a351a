/*
 * Handles toolbar actions on seven host screens. The mode is chosen at construction and the host
 * is cast inside its branch. Several branches open ArchievesActivity for a result, with request
 * codes 245, 247 or 248 and a "type" extra. The analytics branch moves the date range one period
 * back and, when the chart page is showing, refreshes the pie chart and the spinner label. The
 * restore branch drops the drive access token before asking for storage permission.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.budget.CalendarUtils;
import app.drive.DriveManager;
import app.ui.PieChartFragment;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.AddBugetActivity;
import com.qualero.wimm.ArchievesActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.TagsActivity;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.main.TransactionActivity;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.RestoreDataActivity;
import com.qualero.wimm.settings.SettingsActivity;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseActivity host;

    public ToolbarClickListener(BaseActivity host, int mode) { this.mode = mode; this.host = host; }

    @Override public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AddAccountActivity a = (AddAccountActivity) host;
                int zero = AddAccountActivity.zero;
                Intent suParent = new Intent(a, ShopActivity.class);
                suParent.putExtra("trCount", -1);
                // Same action as ActivityClickListener3 mode 0: the shop opens with trCount -1
                // under request code 1000.
                a.startActivityForResult(suParent, 1000);
                break;
            }
            case 1: {
                AddBugetActivity a = (AddBugetActivity) host;
                // The spinner position is sent directly as "type", so reordering the spinner
                // changes the type sent.
                int cat = a.mBugType.getSelectedItemPosition();
                Intent ibInt = new Intent(a, ArchievesActivity.class);
                ibInt.putExtra("type", cat);
                ibInt.putExtra("actionType", 1);
                a.startActivityForResult(ibInt, 245);
                break;
            }
            case 2: {
                TagsActivity a = (TagsActivity) host;
                int suParent = TagsActivity.ACT_TYPE_DEFAULT;
                Intent atIntent = new Intent(a, ArchievesActivity.class);
                atIntent.putExtra("type", 0);
                atIntent.putExtra("actionType", 1);
                // Adds actionTypeIn 1 and uses request code 248, separate from the 245 used by the
                // budget branch.
                atIntent.putExtra("actionTypeIn", 1);
                a.startActivityForResult(atIntent, 248);
                break;
            }
            case 3: {
                AnalyticsActivity a = (AnalyticsActivity) host;
                // Shift the selected period one step back
                if (a.periodSpinner.getSelectedItemPosition() == 0) {
                    Calendar calendar = Calendar.getInstance();
                    // dateRange holds the start at index 0 and the end at index 1.
                    calendar.setTimeInMillis(a.dateRange.get(0));
                    // Spinner position 0: both bounds move back one calendar month.
                    calendar.add(Calendar.MONTH, -1);
                    // Calendar.add clamps the day to the target month: March 31 minus one month
                    // becomes February 28, or 29 in a leap year.
                    a.dateRange.set(0, calendar.getTimeInMillis());
                    calendar.setTimeInMillis(a.dateRange.get(1));
                    calendar.add(Calendar.MONTH, -1);
                    a.dateRange.set(1, calendar.getTimeInMillis());
                } else if (a.periodSpinner.getSelectedItemPosition() == 1) {
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTimeInMillis(a.dateRange.get(0));
                    // One second before the current start falls in the previous period.
                    // getPeriodRangeAt(2, …) then rebuilds the whole range around that instant
                    // instead of shifting each bound.
                    calendar2.add(Calendar.SECOND, -1);
                    a.dateRange = (ArrayList) CalendarUtils.getPeriodRangeAt(2, calendar2.getTimeInMillis(), a);
                } else if (a.periodSpinner.getSelectedItemPosition() == 2) {
                    Calendar calendar3 = Calendar.getInstance();
                    calendar3.setTimeInMillis(a.dateRange.get(0));
                    // Position 2: both bounds move back one year.
                    calendar3.add(Calendar.YEAR, -1);
                    // Year steps clamp too: February 29 minus one year becomes February 28.
                    a.dateRange.set(0, calendar3.getTimeInMillis());
                    calendar3.setTimeInMillis(a.dateRange.get(1));
                    calendar3.add(Calendar.YEAR, -1);
                    a.dateRange.set(1, calendar3.getTimeInMillis());
                } else if (a.periodSpinner.getSelectedItemPosition() == 3) {
                    // Position 3: the range moves back by its own length in whole days, rounded
                    // up. A 7-day range of 604,800,000 ms gives 7000 after the first division and
                    // 7 after the second. Both bounds then move 7 days back.
                    int days = (int) Math.ceil(Math.ceil(((float) (a.dateRange.get(1) - a.dateRange.get(0)))
                            / 86400.0f) / 1000.0d);
                    Calendar calendar4 = Calendar.getInstance();
                    calendar4.setTimeInMillis(a.dateRange.get(0));
                    // A negative DAY_OF_MONTH shift rolls across month and year boundaries, so
                    // both bounds keep the same gap.
                    calendar4.add(Calendar.DAY_OF_MONTH, -days);
                    a.dateRange.set(0, calendar4.getTimeInMillis());
                    calendar4.setTimeInMillis(a.dateRange.get(1));
                    calendar4.add(Calendar.DAY_OF_MONTH, -days);
                    a.dateRange.set(1, calendar4.getTimeInMillis());
                }
                // The chart is refreshed only on page 1. On other pages the range changes but
                // nothing is redrawn here.
                if (a.viewPager.getCurrentItem() == 1) {
                    FragmentManager sm = a.getSupportFragmentManager();
                    // The prefix matches the tag FragmentPagerAdapter gives its pages;
                    // findPagerFragment receives it together with the pager and the fragment
                    // manager.
                    StringBuilder append = new StringBuilder("android:switcher:" + R.id.view_pager + ":");
                    Fragment f = MainPagerCallbacks.findPagerFragment(a.viewPager, append, sm);
                    if (a.viewPager.getCurrentItem() == 1 && f != null) {
                        int idx = ClickHelper.indexOfCheckedChild(a.typeGroup, a);
                        // sort is true for any checked type button except the first, and also when
                        // none is checked (index -1).
                        boolean sort = idx != 0;
                        PieChartFragment pcf = (PieChartFragment) f;
                        Long from = a.dateRange.get(0);
                        Long to = a.dateRange.get(1);
                        // The chart gets the inverse of the include switch.
                        boolean z = !a.includeSwitch.isChecked();
                        pcf.applyFilters(from, to, z, sort, a.accountsFilterQuery, a.primaryFilter);
                        Calendar cal2 = Calendar.getInstance();
                        cal2.setTimeInMillis(a.dateRange.get(0));
                        Calendar cal3 = Calendar.getInstance();
                        cal3.setTimeInMillis(a.dateRange.get(1));
                        // The end minus one second makes the label show the last included day. An
                        // end at midnight on the 1st is labelled with the previous day.
                        cal3.add(Calendar.SECOND, -1);
                        ((TextView) a.periodSpinner.getSelectedView()).setText(CalendarUtils.formatDateRange(cal2, cal3, "MMM"));
                        // Leaves the switch directly, the same effect as the outer break.
                        break;
                    }
                }
                break;
            }
            case 4: {
                TransactionActivity a = (TransactionActivity) host;
                int suParent = TransactionActivity.initialZero;
                Intent atIntent = new Intent(a, ArchievesActivity.class);
                // Maps the transaction type to a category type: values up to 2 and from 7 up are
                // kept, 3 to 6 become 2, and 7 then becomes 4. So 1 gives 1, 5 gives 2, 7 gives 4
                // and 8 gives 8.
                int type = a.transactionType;
                int cat2 = 2;
                if (type <= 2 || type >= 7) {
                    cat2 = type;
                }
                if (cat2 == 7) {
                    cat2 = 4;
                }
                atIntent.putExtra("type", cat2);
                atIntent.putExtra("selected", a.categoryId);
                atIntent.putExtra("actionType", 1);
                atIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // For type 4 with a valid original currency that differs from the current one and
                // a valid changeId, a toast is shown and the break skips the launch. If the toast
                // throws, the launch still happens.
                if (cat2 == 4 && a.originalCurrencyId != a.currencyId && a.originalCurrencyId >= 0 && a.changeId >= 0) {
                    try {
                        Toast.makeText(a, R.string.str_tr_kostil1, Toast.LENGTH_LONG).show();
                        break;
                    } catch (Exception ignored) {
                    }
                }
                // Type 4 replies come back under request code 247; all others use 245.
                if (cat2 != 4) {
                    a.startActivityForResult(atIntent, 245);
                    break;
                } else {
                    a.startActivityForResult(atIntent, 247);
                    break;
                }
            }
            case 5: {
                RestoreDataActivity a = (RestoreDataActivity) host;
                DriveManager dm = a.driveManager;
                if (dm != null) {
                    // A cached token is dropped before checkStoragePermission(1) runs; a null
                    // manager skips this step.
                    if (dm.accessToken != null) {
                        dm.accessToken = null;
                    }
                }
                a.checkStoragePermission(1);
                break;
            }
            // Reached for every mode above 5.
            default: {
                SettingsActivity a = (SettingsActivity) host;
                int dv = SettingsActivity.DEFAULT_VALUE; a.onNotificationClick();
                break;
            }
        }
    }
}
