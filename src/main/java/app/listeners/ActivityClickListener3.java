/*
 * One click listener serves several screens. The constructor stores a host object and an integer
 * mode, and onClick switches on the mode, casts the host to the screen type that branch expects,
 * and runs that screen's action. Mode 0 opens ShopActivity for a result, 1 opens AddAutoActivity,
 * 2 shows a month picker seeded from the analytics range, 3 shows a period popup on the main
 * screen, and 4 finishes the currency fragment's activity. Any other value calls the settings
 * notification handler. The host and the mode must match, or the cast throws ClassCastException
 * when the view is clicked.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.budget.CalendarUtils;
import app.listeners2.DatePickedListener;
import app.listeners2.StatsPeriodMenuListener;
import app.setup.CurrencyFragment;
import app.ui.StatCalendarFragment;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.AddAutoActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.TagsActivity;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Calendar;

public final class ActivityClickListener3 implements View.OnClickListener {
    /**
     * Picks the switch branch on each click; values above 4 fall to the settings branch.
     */
    public final int mode;
    /**
     * Kept as Object so that one listener type can hold activities, a fragment or other hosts;
     * each branch casts it.
     */
    public final Object target;

    public ActivityClickListener3(Object target, int mode) { this.mode = mode; this.target = target; }

    @Override public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AddAccountActivity a = (AddAccountActivity) target;
                int zero = AddAccountActivity.zero;
                Intent suParent = new Intent(a, ShopActivity.class);
                // The reply comes back to the activity's onActivityResult tagged with request code
                // 1000.
                suParent.putExtra("trCount", -1);
                a.startActivityForResult(suParent, 1000);
                break;
            }
            case 1: {
                TagsActivity a = (TagsActivity) target;
                int suParent = TagsActivity.ACT_TYPE_DEFAULT;
                Intent intentFL = new Intent(a, AddAutoActivity.class);
                intentFL.putExtra("ActType", 0);
                a.startActivityForResult(intentFL, 245);
                break;
            }
            case 2: {
                AnalyticsActivity a = (AnalyticsActivity) target;
                int dv = AnalyticsActivity.INIT_VALUE;
                // The clamp runs only when page 2 is showing and its fragment is found. Any
                // exception inside, such as a failed cast, is swallowed and leaves calendarRange
                // as it was.
                try {
                    if (a.viewPager.getCurrentItem() == 2) {
                        FragmentManager sm = a.getSupportFragmentManager();
                        StringBuilder sb = new StringBuilder();
                        // The tag "android:switcher:<pager id>:<position>" is the one
                        // FragmentPagerAdapter gives its pages, so this looks up the fragment of
                        // the current page.
                        sb.append("android:switcher:");
                        sb.append(R.id.view_pager);
                        sb.append(":");
                        sb.append(a.viewPager.getCurrentItem());
                        Fragment pf = sm.findFragmentByTag(sb.toString());
                        if (a.viewPager.getCurrentItem() == 2 && pf != null) {
                            ArrayList<Long> clampedRange = (ArrayList<Long>) ((StatCalendarFragment) pf).clampRange(a.calendarRange);
                            a.calendarRange = clampedRange;
                        }
                    }
                } catch (Exception ignored) {
                }
                Calendar calendarStart = Calendar.getInstance();
                // Index 0 holds the range start; an empty list throws here, outside the try.
                calendarStart.setTimeInMillis(a.calendarRange.get(0));
                int startYear = calendarStart.get(Calendar.YEAR);
                int startMonth = calendarStart.get(Calendar.MONTH);
                // The dialog opens on day 1 of the start's month. Calendar.MONTH is zero-based, as
                // DatePickerDialog expects, so no adjustment is needed.
                new DatePickerDialog(a, new DatePickedListener(a),
                        startYear, startMonth, 1).show();
                break;
            }
            case 3: {
                MainActivity a = (MainActivity) target;
                int rcb = MainActivity.REQUEST_CODE_BASE;
                // The wrapper applies the Popup_Main style to the popup instead of the activity
                // theme.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(a, R.style.Popup_Main);
                PopupMenu popup = new PopupMenu(wrapper, view);
                CalendarUtils.getPeriodRange(3, a);
                // StatsPeriodMenuListener receives item ids 1 to 4. The order argument equals the
                // id, so the items show as month, week, today, year.
                popup.getMenu().add(0, 1, 1, a.getString(R.string.this_month));
                popup.getMenu().add(0, 2, 2, a.getString(R.string.this_week));
                popup.getMenu().add(0, 3, 3, a.getString(R.string.today));
                popup.getMenu().add(0, 4, 4, a.getString(R.string.this_year));
                popup.setOnMenuItemClickListener(new StatsPeriodMenuListener(a));
                popup.show();
                break;
            }
            case 4: {
                CurrencyFragment a = (CurrencyFragment) target;
                // getActivity returns null when the fragment is detached, which would throw here.
                int dv = CurrencyFragment.DEFAULT_INDEX; a.getActivity().finish();
                break;
            }
            // Reached for every mode other than 0 to 4.
            default: {
                SettingsActivity a = (SettingsActivity) target;
                int dv = SettingsActivity.DEFAULT_VALUE; a.onNotificationClick();
                break;
            }
        }
    }
}
