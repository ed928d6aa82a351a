/*
 * Serves three screens from one click listener, chosen by action. Action 0 runs a three-target
 * spotlight help tour on the accounts screen. Action 1 shows the add-account help dialog. Any
 * other value moves the planning screen's budget period one step back. That last branch works on
 * PlanningBudgetsActivity state: it rewrites dateRange, pushes the new bounds into the
 * BudgetFragment pages 1 and 2 of pagerBudget, and rebuilds periodLabel from periodType and the
 * "set_monthstart" preference. The host is cast without a check, so action must match the host
 * type.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Point;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import base.BaseActivity;
import app.budget.CalendarUtils;
import app.help.HelpDismissListener;
import help.NoOpTourListener;
import app.util.StringUtils;
import app.ui.BudgetFragment;

import com.qualero.wimm.AccountsTargetsActivity;
import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.PlanningBudgetsActivity;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class SwitchableClickListener implements View.OnClickListener {

    public final BaseActivity host;
    /**
     * 0 and 1 select fixed branches; any other value takes the planning branch.
     */
    public final int action;

    public SwitchableClickListener(BaseActivity host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                AccountsTargetsActivity a = ((AccountsTargetsActivity) host);
                int DEFAULT_VALUE = AccountsTargetsActivity.DEFAULT_VALUE;
                try {
                    // The bounds list is read by index: 0 and 1 place the target, 2 sets the
                    // horizontal offset and radius, and 3 lowers the second target. A list with
                    // fewer than four entries throws, and the catch then skips the whole tour.
                    List<Integer> items = CalendarUtils.getViewBounds(a.recyclerView);
                    // With bounds [100, 200, 300, 400] the point is (100 + 300/3, 200) = (200,
                    // 200) and the radius is 300/2 × 1.2 = 180. The integer division runs before
                    // the float multiply, so a width of 301 also gives 180.
                    SimpleTarget.Builder builder1 = new SimpleTarget.Builder(a).setPoint(items.get(0) + items.get(2) / 3, items.get(1)).setRadius(items.get(2) / 2 * 1.2f);
                    builder1.setTitle(a.getString(R.string.str_help_accs_1));
                    builder1.setDescription(a.getString(R.string.str_help_accs_2));
                    SimpleTarget p1 = builder1.build();

                    // The second target uses the same view's bounds but sits half of item 3 lower,
                    // e.g. 200 + 400/2 = 400.
                    items = CalendarUtils.getViewBounds(a.recyclerView);
                    SimpleTarget.Builder builder2 = new SimpleTarget.Builder(a).setPoint(items.get(0) + items.get(2) / 3, items.get(1) + items.get(3) / 2).setRadius(items.get(2) / 2 * 1.2f);
                    builder2.setTitle(a.getString(R.string.str_help_accs_3));
                    builder2.setDescription(a.getString(R.string.str_help_accs_3_m));
                    SimpleTarget p2 = builder2.build();

                    Display display = a.getWindowManager().getDefaultDisplay();
                    Point rp = new Point();
                    // The display width in pixels sets the third target 40 px left of the right
                    // edge near the top, with a radius of a quarter of the width: a width of 1080
                    // gives (1040, 10) and radius 270.
                    display.getSize(rp);
                    int x1 = rp.x;
                    SimpleTarget.Builder builder3 = new SimpleTarget.Builder(a).setPoint(x1 - 40, 10.0f).setRadius(x1 / 4);
                    builder3.setTitle(a.getString(R.string.edit_mode));
                    builder3.setDescription(a.getString(R.string.str_help_accs_4m));
                    SimpleTarget p3 = builder3.build();

                    // The targets are added in the order the tour presents them.
                    ArrayList<Target> elements = new ArrayList<>();
                    elements.add(p1);
                    elements.add(p2);
                    elements.add(p3);

                    // The tour uses a 300 ms transition with a decelerating curve and hands the
                    // end of the tour to HelpDismissListener.
                    Spotlight renderer = Spotlight.with(a);
                    renderer.setDuration(300L);
                    renderer.setAnimation(new DecelerateInterpolator(2.0f));
                    renderer.setTargets(elements);
                    renderer.setOnSpotlightStartedListener(NoOpTourListener.INSTANCE);
                    renderer.setOnSpotlightEndedListener(new HelpDismissListener(a));
                    renderer.start();

                } catch (Exception ignored) {
                }
                break;
            }
            case 1: {
                AddAccountActivity a = ((AddAccountActivity) host);
                int zero = AddAccountActivity.zero;
                a.showHelpDialog(1);
                break;
            }
            default: {
                PlanningBudgetsActivity a = ((PlanningBudgetsActivity) host);

                // This is the same gate as the analytics filter: with "sets_advEnab" true, the
                // shop opens and the period is left unchanged.
                if (a.settingsPrefs.getBoolean("sets_advEnab", false)) {
                    Intent shopIntent = new Intent(a, ShopActivity.class);
                    shopIntent.putExtra("trCount", -1);
                    a.startActivityForResult(shopIntent, 1000);
                } else {
                    // step the period back by one
                    Calendar cal;
                    // periodType 1 moves both bounds back one calendar month; Calendar clamps the
                    // day, so a 31st becomes the last day of a shorter month.
                    if (a.periodType == 1) {
                        cal = Calendar.getInstance();
                        cal.setTimeInMillis(a.dateRange.get(0));
                        cal.add(Calendar.MONTH, -1);
                        a.dateRange.set(0, cal.getTimeInMillis());
                        cal.setTimeInMillis(a.dateRange.get(1));
                        cal.add(Calendar.MONTH, -1);
                        a.dateRange.set(1, cal.getTimeInMillis());
                    } else if (a.periodType == 0) {
                        cal = Calendar.getInstance();
                        cal.setTimeInMillis(a.dateRange.get(0));
                        cal.add(Calendar.SECOND, -1);
                        a.dateRange = (ArrayList<Long>) CalendarUtils.getPeriodRangeAt(2, cal.getTimeInMillis(), a);
                    } else if (a.periodType == 2) {
                        cal = Calendar.getInstance();
                        cal.setTimeInMillis(a.dateRange.get(0));
                        cal.add(Calendar.YEAR, -1);
                        a.dateRange.set(0, cal.getTimeInMillis());
                        cal.setTimeInMillis(a.dateRange.get(1));
                        cal.add(Calendar.YEAR, -1);
                        a.dateRange.set(1, cal.getTimeInMillis());
                    }
                    // update fragments
                    ((BudgetFragment) a.getSupportFragmentManager().findFragmentByTag(
                            "android:switcher:" + R.id.pagerBudget + ":" + 1)).setDateRange(a.dateRange.get(0), a.dateRange.get(1), a.periodType);
                    ((BudgetFragment) a.getSupportFragmentManager().findFragmentByTag(
                            "android:switcher:" + R.id.pagerBudget + ":" + 2)).setDateRange(a.dateRange.get(0), a.dateRange.get(1), a.periodType);

                    // The label is rebuilt from the new range even when periodType matched none of
                    // the branches above and dateRange is unchanged.
                    Calendar tmpFrom = Calendar.getInstance();
                    tmpFrom.setTimeInMillis(a.dateRange.get(0));

                    Calendar tmpTo = Calendar.getInstance();
                    tmpTo.setTimeInMillis(a.dateRange.get(1));
                    // The end is pulled back one second before formatting, so an exclusive
                    // midnight end shows as the previous day.
                    tmpTo.add(Calendar.SECOND, -1);

                    // The "MMM" pattern gives the locale's short month name, which the periodType
                    // 0 labels use.
                    String fromMonth = (String) DateFormat.format("MMM", tmpFrom.getTime());
                    String toMonth = (String) DateFormat.format("MMM", tmpTo.getTime());

                    // "set_monthstart" defaults to 1; any other day makes a monthly period's label
                    // name two months.
                    int monthStart = a.settingsPrefs.getInt("set_monthstart", 1);

                    String months[] = {a.getString(R.string.january), a.getString(R.string.february), a.getString(R.string.march), a.getString(R.string.april), a.getString(R.string.may), a.getString(R.string.june), a.getString(R.string.july), a.getString(R.string.august), a.getString(R.string.september), a.getString(R.string.october), a.getString(R.string.november), a.getString(R.string.december)};
                    // Month names come from string resources indexed by the 0-based
                    // Calendar.MONTH.
                    String curMonth = months[tmpFrom.get(Calendar.MONTH)];
                    String nextMonth = months[tmpFrom.get(Calendar.MONTH)];
                    // December, index 11, wraps nextMonth around to January.
                    if (tmpFrom.get(Calendar.MONTH) == 11) {
                        nextMonth = months[0];
                    } else {
                        nextMonth = months[tmpFrom.get(Calendar.MONTH) + 1];
                    }

                    // nextYear is read only by the monthly label for a period that starts in
                    // December.
                    int nextYear = tmpFrom.get(Calendar.YEAR) + 1;
                    String toDay = "";
                    // A range whose start and end fall on the same day of the year omits the
                    // "-end" part.
                    if (tmpFrom.get(Calendar.DAY_OF_YEAR) != tmpTo.get(Calendar.DAY_OF_YEAR)) {
                        toDay = "-" + tmpTo.get(Calendar.DATE);
                    }

                    // The label cases are tried in order. periodType 0 splits on same month, same
                    // year, or different years; periodType 1 splits on month start and December;
                    // periodType 2 shows the year alone; any other value leaves the label text as
                    // it was.
                    if (a.periodType == 0 && tmpFrom.get(Calendar.MONTH) == tmpTo.get(Calendar.MONTH)) {
                        StringBuilder builder = new StringBuilder();
                        StringUtils.appendField(tmpFrom, Calendar.DATE, builder, toDay, " ");
                        // appendField fills builder from tmpFrom's DATE and the two strings, and
                        // the month and start year are appended after it.
                        a.periodLabel.setText(builder.append(fromMonth).append(" ").append(tmpFrom.get(Calendar.YEAR)).toString());
                    } else if (a.periodType == 0 && tmpFrom.get(Calendar.MONTH) != tmpTo.get(Calendar.MONTH) && tmpFrom.get(Calendar.YEAR) == tmpTo.get(Calendar.YEAR)) {
                        StringBuilder builder = new StringBuilder();
                        StringUtils.appendField(tmpFrom, Calendar.DATE, builder, " ", fromMonth);
                        // In the same-year, different-month case, the start day and month come
                        // first, then " - ", the end day, end month and the shared year.
                        a.periodLabel.setText(builder.append(" - ").append(tmpTo.get(Calendar.DATE)).append(" ").append(toMonth).append(" ").append(tmpTo.get(Calendar.YEAR)).toString());
                    } else if (a.periodType == 0 && tmpFrom.get(Calendar.MONTH) != tmpTo.get(Calendar.MONTH) && tmpFrom.get(Calendar.YEAR) != tmpTo.get(Calendar.YEAR))
                        a.periodLabel.setText(tmpFrom.get(Calendar.DATE) + " " + fromMonth.substring(0, 3) + " " + tmpFrom.get(Calendar.YEAR) + " - " + tmpTo.get(Calendar.DATE) + " " + toMonth.substring(0, 3) + " " + tmpTo.get(Calendar.YEAR));
                    else if (a.periodType == 1 && monthStart == 1) // month starting on the 1st
                        a.periodLabel.setText(new StringBuilder(curMonth).append(" ").append(tmpFrom.get(Calendar.YEAR)).toString());
                    else if (a.periodType == 1 && monthStart != 1 && tmpFrom.get(Calendar.MONTH) != 11) // month spanning two months
                        a.periodLabel.setText(curMonth + " - " + nextMonth + " " + tmpFrom.get(Calendar.YEAR));
                    else if (a.periodType == 1 && monthStart != 1 && tmpFrom.get(Calendar.MONTH) == 11) // month spanning two months (change year)
                        a.periodLabel.setText(curMonth.substring(0, 3) + ". " + tmpFrom.get(Calendar.YEAR) + " - " + nextMonth.substring(0, 3) + ". " + nextYear);
                    else if (a.periodType == 2) // year
                        a.periodLabel.setText(tmpFrom.get(Calendar.YEAR) + " ");
                }

                break;
            }
        }
    }
}
