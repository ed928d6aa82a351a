/*
 * Turns a date picked in the report date dialog into a one-month range. The start of the picked
 * month goes to calendarRange index 0 and the start of the next month to index 1. If the third
 * pager page is showing, its StatCalendarFragment then scrolls to that range.
 */
package app.listeners2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.listeners.MainPagerCallbacks;
import app.ui.StatCalendarFragment;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

import java.util.Calendar;

/***** date picked listener for report */

public final class DatePickedListener implements DatePickerDialog.OnDateSetListener {

    public final AnalyticsActivity activity;

    public DatePickedListener(@NonNull AnalyticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(@NonNull DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        // The time is reset to midnight so the stored millisecond bounds fall on day boundaries,
        // and the picked day is then replaced by the 1st. Picking the 17th gives the 1st at 00:00
        // and, after adding a month, the 1st of the next month at 00:00; a pick in December rolls
        // into January of the next year.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);

        c.set(Calendar.DATE, 1);
        activity.calendarRange.set(0, c.getTimeInMillis());

        c.add(Calendar.MONTH, 1);
        activity.calendarRange.set(1, c.getTimeInMillis());

        if (activity.viewPager.getCurrentItem() == 2) {
            // warning: fragment may not exist!
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            StringBuilder builder = new StringBuilder();
            builder.append("android:switcher:");
            builder.append(R.id.view_pager);
            builder.append(":");
            Fragment fragment = MainPagerCallbacks.findPagerFragment(activity.viewPager, builder, fragmentManager);

            if (activity.viewPager.getCurrentItem() == 2 && fragment != null) {
                StatCalendarFragment calFragment = (StatCalendarFragment) fragment;
                calFragment.scrollToMonth(activity.calendarRange.get(0), activity.calendarRange.get(1), !activity.calendarCheckBox.isChecked(), true);
            }
        }


    }
}
