/*
 * Handles clicks for several screens by a kind code chosen at construction, casting the stored
 * target to the type each branch needs. Kind 0 opens a help dialog and 1 toggles an item in a
 * statistics list. Kind 2 either opens the shop or advances the budget planning period by one
 * unit, pushes it to two pager fragments and relabels it. Any other value composes a support email
 * with a copy of the database attached.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;

import androidx.core.content.FileProvider;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.PlanningBudgetsActivity;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.SettingsActivity;

import app.adapter.StatAdapter;
import app.budget.CalendarUtils;
import app.ui.BudgetFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public final class CallbackClickListener implements View.OnClickListener {
    /**
     * Picks the onClick branch; any value above 2 runs the email branch.
     */
    public final int kind;
    /**
     * Cast per branch, so it must match the kind or onClick throws ClassCastException.
     */
    public final Object target;

    public CallbackClickListener(Object target, int kindValue) {
        this.kind = kindValue;
        this.target = target;
    }

    @Override
    public final void onClick(View var1) {
        int kindValue = this.kind;
        // Stays empty unless the planning range covers more than one day, when it becomes a dash
        // followed by the end day.
        String dateSegment = "";
        Intent mailIntent;
        Intent sendIntent;
        switch (kindValue) {
            case 0: {
                ((AddAccountActivity) this.target).showHelpDialog(2);
                return;
            }
            case 1: {
                StatAdapter.StatViewHolder holder = (StatAdapter.StatViewHolder) this.target;
                // Clicks are ignored while the adapter is editable and for items whose id is -1.
                // Otherwise the item's active flag flips.
                if (!holder.adapter.editable) {
                    int position = holder.getLayoutPosition();
                    if (holder.adapter.items.get(position).accountId != -1) {
                        holder.adapter.items.get(position).active = !holder.adapter.items.get(position).active;
                        // Only the changed row is rebound, so the rest of the list keeps its
                        // state.
                        holder.adapter.notifyItemChanged(position);
                    }
                }
                return;
            }
            case 2: {
                final PlanningBudgetsActivity activity = (PlanningBudgetsActivity) this.target;
                // Here the flag defaults to false, so the shop only opens when the preference was
                // saved as true, and the budget range is left untouched in that case.
                if (activity.settingsPrefs.getBoolean("sets_advEnab", false)) {
                    Intent shopIntent = new Intent(activity, ShopActivity.class);
                    shopIntent.putExtra("trCount", -1);
                    activity.startActivityForResult(shopIntent, 1000);
                    return;
                }
                Calendar calendar;
                // periodType 0, 1 and 2 step the range forward by one period, one month and one
                // year; other values leave dateRange as it was but still refresh the fragments.
                if (activity.periodType == 1) {
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(activity.dateRange.get(0));
                    calendar.add(Calendar.MONTH, 1);
                    long startMillis = calendar.getTimeInMillis();
                    activity.dateRange.set(0, startMillis);
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(activity.dateRange.get(1));
                    calendar.add(Calendar.MONTH, 1);
                    long endMillis = calendar.getTimeInMillis();
                    activity.dateRange.set(1, endMillis);
                } else if (activity.periodType == 0) {
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(activity.dateRange.get(1));
                    calendar.add(Calendar.SECOND, 1);
                    long endDateMillis = calendar.getTimeInMillis();
                    // One second after the current end lies in the next period, so the range found
                    // for that instant replaces dateRange as a whole.
                    activity.dateRange = (ArrayList) CalendarUtils.getPeriodRangeAt(2, endDateMillis, activity);
                } else if (activity.periodType == 2) {
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(activity.dateRange.get(0));
                    calendar.add(Calendar.YEAR, 1);
                    long startYearMillis = calendar.getTimeInMillis();
                    activity.dateRange.set(0, startYearMillis);
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(activity.dateRange.get(1));
                    calendar.add(Calendar.YEAR, 1);
                    long endYearMillis = calendar.getTimeInMillis();
                    activity.dateRange.set(1, endYearMillis);
                }
                // Pages 1 and 2 of the budget pager both get the new range, found by tags of the
                // form android:switcher:<pager id>:<position>.
                BudgetFragment budgetFragment = (BudgetFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerBudget + ":1");
                budgetFragment.setDateRange(activity.dateRange.get(0), activity.dateRange.get(1), activity.periodType);
                budgetFragment = (BudgetFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerBudget + ":2");
                budgetFragment.setDateRange(activity.dateRange.get(0), activity.dateRange.get(1), activity.periodType);
                Calendar startCal = Calendar.getInstance();
                startCal.setTimeInMillis(activity.dateRange.get(0));
                Calendar endCal = Calendar.getInstance();
                endCal.setTimeInMillis(activity.dateRange.get(1));
                // The end is pulled back one second so labels name the last instant inside the
                // range, for example the last day of a month rather than the first day of the
                // next.
                endCal.add(Calendar.SECOND, -1);
                String startMonth = (String) DateFormat.format("MMM", startCal.getTime());
                String endMonth = (String) DateFormat.format("MMM", endCal.getTime());
                // Indexed by Calendar.MONTH, which runs 0 to 11, so the order must start with
                // January.
                String[] months = new String[]{
                    activity.getString(R.string.january), activity.getString(R.string.february),
                    activity.getString(R.string.march), activity.getString(R.string.april),
                    activity.getString(R.string.may), activity.getString(R.string.june),
                    activity.getString(R.string.july), activity.getString(R.string.august),
                    activity.getString(R.string.september), activity.getString(R.string.october),
                    activity.getString(R.string.november), activity.getString(R.string.december)
                };
                String startMonthLabel = months[startCal.get(Calendar.MONTH)];
                String nextMonthLabel = months[startCal.get(Calendar.MONTH)];
                String followingMonthLabel;
                // December (11) wraps to January (index 0) for the label of the following month.
                if (startCal.get(Calendar.MONTH) == 11) {
                    followingMonthLabel = months[0];
                } else {
                    followingMonthLabel = months[startCal.get(Calendar.MONTH) + 1];
                }
                if (startCal.get(Calendar.DAY_OF_YEAR) != endCal.get(Calendar.DAY_OF_YEAR)) {
                    dateSegment = "-" + endCal.get(Calendar.DAY_OF_MONTH);
                }
                int monthStart = activity.settingsPrefs.getInt("set_monthstart", 1);
                int nextYear = startCal.get(Calendar.YEAR) + 1;
                // Ranges of type 0 within one month read as start day, optional end day, month and
                // year, for example 3-9 with that month. Across months both days and months are
                // shown, and across years both years too, with three-letter months.
                if (activity.periodType == 0 && startCal.get(Calendar.MONTH) == endCal.get(Calendar.MONTH)) {
                    activity.periodLabel.setText(startCal.get(Calendar.DAY_OF_MONTH) + dateSegment + " " + startMonth + " " + startCal.get(Calendar.YEAR));
                } else if (activity.periodType == 0 && startCal.get(Calendar.MONTH) != endCal.get(Calendar.MONTH) && startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)) {
                    activity.periodLabel.setText(startCal.get(Calendar.DAY_OF_MONTH) + " " + startMonth + " - " + endCal.get(Calendar.DAY_OF_MONTH) + " " + endMonth + " " + endCal.get(Calendar.YEAR));
                } else if (activity.periodType == 0 && startCal.get(Calendar.MONTH) != endCal.get(Calendar.MONTH) && startCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR)) {
                    activity.periodLabel.setText(startCal.get(Calendar.DAY_OF_MONTH) + " " + startMonth.substring(0, 3) + " " + startCal.get(Calendar.YEAR) + " - " + endCal.get(Calendar.DAY_OF_MONTH) + " " + endMonth.substring(0, 3) + " " + endCal.get(Calendar.YEAR));
                } else if (activity.periodType == 1 && monthStart == 1) {
                    activity.periodLabel.setText(startMonthLabel + " " + startCal.get(Calendar.YEAR));
                } else if (activity.periodType == 1 && monthStart != 1 && startCal.get(Calendar.MONTH) != 11) {
                    activity.periodLabel.setText(startMonthLabel + " - " + followingMonthLabel + " " + startCal.get(Calendar.YEAR));
                } else if (activity.periodType == 1 && monthStart != 1 && startCal.get(Calendar.MONTH) == 11) {
                    activity.periodLabel.setText(startMonthLabel.substring(0, 3) + ". " + startCal.get(Calendar.YEAR) + " - " + followingMonthLabel.substring(0, 3) + ". " + nextYear);
                } else if (activity.periodType == 2) {
                    // Yearly ranges show only the start year.
                    activity.periodLabel.setText(startCal.get(Calendar.YEAR) + " ");
                }
                return;
            }
            default: {
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                mailIntent = new Intent(Intent.ACTION_SENDTO);
                mailIntent.setData(Uri.parse("mailto:"));
                String[] recipients = new String[]{settingsActivity.getString(R.string.str_developer_email)};
                mailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, settingsActivity.getString(R.string.app_name));
                mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The database file is copied under the app's file directory as logs.txt, 1 KB at
                // a time, then offered to the mail app through FileProvider.
                String dbSrcPath = settingsActivity.getDatabasePath("wim_conf_database.db").getPath();
                String targetDir = settingsActivity.getFileStreamPath("").toString();
                File logFile = null;
                // Attach a copy of the database, saved as logs.txt
                try {
                    new File(targetDir).mkdirs();
                    FileInputStream fis = new FileInputStream(dbSrcPath);
                    FileOutputStream fos = new FileOutputStream(targetDir + "/logs.txt");
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int len = fis.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                    }
                    fis.close();
                    fos.close();
                    File outputLog = new File(targetDir + "/logs.txt");
                    if (outputLog.exists()) {
                        logFile = outputLog;
                    }
                } catch (Exception exc) {
                    // If any step of the copy fails, the email is still built but goes without an
                    // attachment.
                    logFile = null;
                }
                if (logFile != null) {
                    // The content URI, together with FLAG_GRANT_READ_URI_PERMISSION set above,
                    // lets the receiving mail app read the file.
                    Uri logUri = FileProvider.getUriForFile(settingsActivity, "com.qualero.wimm.provider", logFile);
                    mailIntent.putExtra(Intent.EXTRA_STREAM, logUri);
                }
                // SENDTO with a mailto: URI only matches mail apps. When none resolves, a chooser
                // over plain ACTION_SEND is shown, carrying the recipients and subject but no
                // attachment.
                if (mailIntent.resolveActivity(settingsActivity.getPackageManager()) != null) {
                    settingsActivity.startActivity(mailIntent);
                } else {
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, settingsActivity.getString(R.string.app_name));
                    settingsActivity.startActivity(Intent.createChooser(sendIntent, "Contact Us"));
                }
                return;
            }
        }
    }
}
