/*
 * Groups the budget app's plain data holders with static helpers for period boundaries, number
 * formatting and small dialog and view utilities. Each period helper truncates a Calendar to
 * midnight and steps one field, returning a start and an end exactly one period later. The month
 * and week modes read "set_monthstart" and "set_weektype" from the "SettingsData" preferences, so
 * their results depend on stored settings as well as the default time zone. formatAmount and
 * formatDecimal share one trimming loop that removes trailing fractional zeros and then a bare
 * decimal point.
 */
package app.budget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.qualero.wimm.R;

import currency.Currency2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;

public final class CalendarUtils {
    /**
     * These three public lists have no initializer and no constructor sets them, so they stay null
     * until a caller assigns them.
     */
    public ArrayList<Entry> ids;
    public ArrayList<Transaction> names;
    public List<Budget> groups;

    /**
     * The nested types that are not static are inner classes, so creating one needs an enclosing
     * CalendarUtils instance.
     */
    public static final class Record {
        public int kind = 0;
        public int status = 0;
        public long time = 0;
        public String title = "";
        /**
         * A BigDecimal built from "0.0" has scale 1, so equals(BigDecimal.ZERO) is false for these
         * defaults; test for zero with compareTo or signum.
         */
        public BigDecimal amount = new BigDecimal("0.0");
        public BigDecimal total = new BigDecimal("0.0");
        public BigDecimal balance = new BigDecimal("0.0");
        public String note = "";
        public String label = "";
        public String code = "";
        /**
         * Holds a color resource id, not a color value; it must be resolved through resources
         * before drawing.
         */
        public int colorRes = R.color.catGreen;
    }

    public static final class Account2 {
        /**
         * Ids here default to -1 rather than 0, so an unset id must be tested against -1.
         */
        public int accountId = -1;
        public boolean active = false;
        public int sort = 0;
        public String name = "";
        public String currency = "";
        public String iconName = "";
        public int parentId = -1;
        public int position = 0;
        public int colorRes = R.color.catGreen;
        public BigDecimal limit = new BigDecimal("0.0");
        public BigDecimal spent = new BigDecimal("0.0");
        public String startDate = "";
        public String endDate = "";
        public String memo = "";
        public BigDecimal balance = new BigDecimal("0.0");
    }

    public final class Entry {
        public int id;
        public String dateLabel;
        public String dateText;
        public Date date;
        public String rawDate;
        public String label = "";
        public BigDecimal income = new BigDecimal("0.0");
        public BigDecimal expense = new BigDecimal("0.0");
        public BigDecimal net = new BigDecimal("0.0");
        public BigDecimal total = new BigDecimal("0.0");
        public String symbol = "";
        public String pattern = "";
        public int index = 0;
        public String caption = "";
        public Drawable icon = null;
        public int iconRes = 0;
        public String value = "0";
        public float ratio = 0.0f;
        public int width = 0;
        public int height = 0;
        public int colorRes = R.color.catGreen;
        public int version = 0;
        public float scale = 0.0f;
    }

    public static final class Transaction {
        public int categoryId = -1;
        public String title = "";
        public int accountId = -1;
        public boolean recurring = false;
        public String repeat = "";
        public int repeatCount = 0;
        public String memo = "";
        public BigDecimal amount = new BigDecimal("0.0");
        public int colorRes = R.color.catGreen;
        public int currency = 0;
        /**
         * date and type have no initializer, so a new Transaction starts with both at 0.
         */
        public long date;
        public int type;
        public int flag = 0;
        public String tagName = "";
        public int priority = -10;
        public String payee = "";
        public String reference = "";
        /**
         * splits and tags are raw lists, so the compiler does not fix their element type and
         * readers must cast each element.
         */
        public ArrayList splits = new ArrayList<>();
        public int id;
        public String sumText = "";
        public String time = "";
        public int planned = 0;
        public String marker = "";
        public ArrayList tags = new ArrayList<>();
        public String autoCode = "";
    }

    public final class Budget {
        public String name = "";
        public BigDecimal budget = new BigDecimal("0.0");
        public BigDecimal spent = new BigDecimal("0.0");
        public String iconName = "";
        public String description = "";
        public int sort = 0;
        public int count = 0;
        /**
         * Unlike the colorRes fields, this stores an ARGB int parsed once from the hex string, so
         * it can be used as a color directly.
         */
        public int colorValue = Color.parseColor("#1976d2");
        public int id;
        public int rowIndex = 0;
        public int pageIndex = 0;
        public int tag = 0;
        public int version = 0;
    }

    public static final class Note {
        public String name = "";
    }

    /**
     * Builds and shows the dialog at once; its one button cancels it. Any exception from building
     * or showing, such as a context that cannot host a window, is swallowed, so the caller never
     * sees a failure.
     */
    public static void showMessageDialog(String title, String message, String positiveText, Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The cast selects the setTitle(CharSequence) overload instead of setTitle(int).
            builder.setTitle((CharSequence)title)
                    .setMessage(message);

            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialog, final int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        } catch (Exception e) {
            // intentionally empty
        }
    }

    /**
     * Finds the month that holds the local calendar date of timestamp and returns GMT midnight on
     * the 1st of that month and of the next. For example, 00:30 local on the 1st of a month in a
     * UTC+2 zone is 22:30 on the previous day in GMT; adding the 2-hour offset makes it 00:30 on
     * the 1st when read as GMT, so the current month is chosen rather than the previous one.
     */
    public static List getMonthRangeUtc(final long timestamp) {
        ArrayList rangeList = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        TimeZone tz = cal.getTimeZone();

        // The offset at this instant includes daylight saving when it is in effect.
        long offsetInMillis = tz.getOffset(timestamp);

        TimeZone utcTimeZone = TimeZone.getTimeZone("gmt");
        cal.setTimeZone(utcTimeZone);
        // The shift is computed under the default zone, and the calendar is then reinterpreted as
        // GMT, so every field set below refers to GMT wall time.
        cal.setTimeInMillis(cal.getTimeInMillis() + offsetInMillis);

        // Clearing the time and setting DATE to 1 gives midnight on the 1st; add(MONTH, 1) then
        // moves to the next 1st and carries December into January of the next year.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        cal.set(Calendar.DATE, 1);
        long monthStart = cal.getTimeInMillis();
        cal.add(Calendar.MONTH, 1);
        long monthEnd = cal.getTimeInMillis();

        rangeList.add(monthStart);
        rangeList.add(monthEnd);
        return rangeList;
    }

    /**
     * Returns local midnight on the 1st of the current month and on the 1st of the next month,
     * under the default time zone.
     */
    public static List getCurrentMonthRange(Activity activity) {
        ArrayList rangeList = new ArrayList<>();

        Calendar cal = Calendar.getInstance();

        // Today's date
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);

        int monthStartDay = 1;

        int dayNumber = cal.get(Calendar.DATE);
        if (dayNumber < monthStartDay) {
            cal.add(Calendar.MONTH, -1);
        }
        cal.set(Calendar.DATE, monthStartDay);
        long monthStart = cal.getTimeInMillis();
        cal.add(Calendar.MONTH, 1);
        long monthEnd = cal.getTimeInMillis();

        rangeList.add(monthStart);
        rangeList.add(monthEnd);

        return rangeList;
    }

    /**
     * timeMode 0 gives the current year, 1 the current custom month, 2 the current week and 3
     * today, each as local-midnight boundaries; any other mode returns an empty list.
     */
    public static List<Long> getPeriodRange(final int timeMode, Activity activity) {
        ArrayList<Long> timeList = new ArrayList<>();

        if (timeMode == 0) {
            Calendar cal = Calendar.getInstance();

            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.clear(Calendar.MINUTE);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);

            // Jumping to day 1 of the year after clearing the time gives midnight on January 1,
            // and add(YEAR, 1) gives the next one.
            cal.set(Calendar.DAY_OF_YEAR, 1);
            long yearStart = cal.getTimeInMillis();
            cal.add(Calendar.YEAR, 1);
            long yearEnd = cal.getTimeInMillis();

            timeList.add(yearStart);
            timeList.add(yearEnd);
        } else if (timeMode == 1 || timeMode == 2) {
            Calendar cal = Calendar.getInstance();

            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.clear(Calendar.MINUTE);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);

            // If today's date is before the stored start day, the period began last month. With a
            // start day of 25 and today the 10th, the calendar steps back a month and sets day 25,
            // giving the 25th of last month to the 25th of this month. A lenient Calendar rolls a
            // start day past the month's end into the next month, so day 31 in a 30-day month
            // becomes the 1st.
            SharedPreferences sp = activity.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
            int monthStartDay = sp.getInt("set_monthstart", 1);
            int dayNumber = cal.get(Calendar.DATE);

            if(dayNumber < monthStartDay){
                cal.add(Calendar.MONTH,-1);
            }

            cal.set(Calendar.DATE,monthStartDay);
            long monthStart = cal.getTimeInMillis();
            cal.add(Calendar.MONTH,1);
            long monthEnd = cal.getTimeInMillis();

            if (timeMode == 1) {
                timeList.add(monthStart);
                timeList.add(monthEnd);
            } else if (timeMode == 2) {
                SharedPreferences sp2 = activity.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
                // dayOffset moves back to the Sunday that opens the Calendar week (SUNDAY is 1),
                // and week_start days are then added; with the default of 1, a Wednesday (value 4)
                // moves back 3 days to Sunday and then forward 1 day to Monday.
                int week_start = sp2.getInt("set_weektype", 1);

                Calendar cal2 = Calendar.getInstance();

                cal2.set(Calendar.HOUR_OF_DAY, 0);
                cal2.clear(Calendar.MINUTE);
                cal2.clear(Calendar.SECOND);
                cal2.clear(Calendar.MILLISECOND);

                int dayOfWeek = cal2.get(Calendar.DAY_OF_WEEK);
                int dayOffset = dayOfWeek * -1 + 1;

                // Exception for Sunday
                if (dayOffset == 0 && week_start == 1) {
                    cal2.add(Calendar.DAY_OF_MONTH, -1);
                    dayOffset = cal2.get(Calendar.DAY_OF_WEEK) * -1 + 1;
                }

                cal2.add(Calendar.DAY_OF_MONTH, dayOffset);
                cal2.add(Calendar.DAY_OF_MONTH, week_start);
                long weekStart = cal2.getTimeInMillis();
                // The end is seven calendar days after the start, using add, so a daylight-saving
                // change inside the week still ends on a midnight.
                cal2.add(Calendar.DAY_OF_MONTH, 7);
                long weekEnd = cal2.getTimeInMillis();

                timeList.add(weekStart);
                timeList.add(weekEnd);
            }
        } else if (timeMode == 3) {
            Calendar cal = Calendar.getInstance();

            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.clear(Calendar.MINUTE);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);

            // Using add(DAY_OF_MONTH, 1) rather than adding a fixed 24 hours makes days with 23 or
            // 25 hours still end at the next local midnight.
            long dayStart = cal.getTimeInMillis();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            long dayEnd = cal.getTimeInMillis();

            timeList.add(dayStart);
            timeList.add(dayEnd);
        }

        return timeList;
    }

    /**
     * Same modes and settings as getPeriodRange, but anchored on timestamp instead of the current
     * time; the two bodies match line for line, so any change to one needs the same change in the
     * other.
     */
    public static List<Long> getPeriodRangeAt(final int timeMode, final long timestamp, Activity activity) {
        ArrayList<Long> timeList = new ArrayList<>();

        if (timeMode == 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);

            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.clear(Calendar.MINUTE);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);

            cal.set(Calendar.DAY_OF_YEAR, 1);
            long yearStart = cal.getTimeInMillis();
            cal.add(Calendar.YEAR, 1);
            long yearEnd = cal.getTimeInMillis();

            timeList.add(yearStart);
            timeList.add(yearEnd);
        } else if (timeMode == 1 || timeMode == 2) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);

            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.clear(Calendar.MINUTE);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);

            SharedPreferences sp = activity.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
            int monthStartDay = sp.getInt("set_monthstart", 1);
            int dayNumber = cal.get(Calendar.DATE);

            if(dayNumber < monthStartDay){
                cal.add(Calendar.MONTH,-1);
            }

            cal.set(Calendar.DATE,monthStartDay);
            long monthStart = cal.getTimeInMillis();
            cal.add(Calendar.MONTH,1);
            long monthEnd = cal.getTimeInMillis();

            if (timeMode == 1) {
                timeList.add(monthStart);
                timeList.add(monthEnd);
            } else if (timeMode == 2) {
                SharedPreferences sp2 = activity.getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
                int week_start = sp2.getInt("set_weektype", 1);

                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(timestamp);

                cal2.set(Calendar.HOUR_OF_DAY, 0);
                cal2.clear(Calendar.MINUTE);
                cal2.clear(Calendar.SECOND);
                cal2.clear(Calendar.MILLISECOND);

                int dayOfWeek = cal2.get(Calendar.DAY_OF_WEEK);
                int dayOffset = dayOfWeek * -1 + 1;

                // Exception for Sunday
                if (dayOffset == 0 && week_start == 1) {
                    cal2.add(Calendar.DAY_OF_MONTH, -1);
                    dayOffset = cal2.get(Calendar.DAY_OF_WEEK) * -1 + 1;
                }

                cal2.add(Calendar.DAY_OF_MONTH, dayOffset);
                cal2.add(Calendar.DAY_OF_MONTH, week_start);
                long weekStart = cal2.getTimeInMillis();
                cal2.add(Calendar.DAY_OF_MONTH, 7);
                long weekEnd = cal2.getTimeInMillis();

                timeList.add(weekStart);
                timeList.add(weekEnd);
            }
        } else if (timeMode == 3) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);

            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.clear(Calendar.MINUTE);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);

            long dayStart = cal.getTimeInMillis();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            long dayEnd = cal.getTimeInMillis();

            timeList.add(dayStart);
            timeList.add(dayEnd);
        }

        return timeList;
    }

    /**
     * viewType 0 switches to millions when |amount| is above 1,000,000. viewType 1 does the same,
     * and otherwise uses thousands when |amount| is above 100,000. viewTypes 2 and 3 never scale.
     * For example, 250000 with viewType 1 is not above a million but is above 100,000; it is
     * divided by 1000 to 250.00, formatted as "250.0", trimmed to "250", and returned as "250k "
     * followed by the symbol.
     */
    public static String formatAmount(BigDecimal amount, int viewType, int currencyCode) {
        boolean isInRange = false;
        String suffix = "";
        int displayType = 0;

        String symbol = "";
        Currency2 cur = Currency2.findByNumericCode(currencyCode);
        // When the lookup returns null, the symbol stays empty and only the number and any suffix
        // are returned.
        if (cur != null) symbol = cur.getSymbol();

        if (viewType == 1) {
            // The thresholds compare float values with a strict greater-than, so exactly 1,000,000
            // stays unscaled, and values very close to a threshold fall on whichever side float
            // rounding puts them.
            isInRange = Math.abs(amount.floatValue() / 1000000) > 1;
            if (isInRange == true) {
                suffix = "M ";
                amount = amount.divide(BigDecimal.valueOf(1000000), 4, RoundingMode.HALF_UP);
                displayType = 1;
            } else {
                isInRange = Math.abs(amount.floatValue() / 100000) > 1;
                if (isInRange == true) {
                    suffix = "k ";
                    amount = amount.divide(BigDecimal.valueOf(1000), 2, RoundingMode.HALF_UP);
                    displayType = 2;
                }
            }
        } else if (viewType == 0) {
            isInRange = Math.abs(amount.floatValue() / 1000000) > 1;
            if (isInRange == true) {
                suffix = "M ";
                amount = amount.divide(BigDecimal.valueOf(1000000), 4, RoundingMode.HALF_UP);
                displayType = 1;
            }
        }

        String formatted = "";
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        // The separators are fixed instead of taken from the locale, so the output always looks
        // like "1 234.5".
        dfs.setGroupingSeparator(' ');

        // The under-1 case is tested first and applies to every viewType, even after scaling. A
        // viewType outside 0 to 3 with |amount| of 1 or more matches no branch, leaving formatted
        // empty, so only the suffix and symbol are returned.
        if (Math.abs(amount.floatValue()) < 1) {
            formatted = new DecimalFormat("#,##0.00000", dfs).format(amount);
        } else if (viewType == 0 && suffix.length() == 0) {
            formatted = new DecimalFormat("#,##0.00", dfs).format(amount);
        } else if (viewType == 0 && suffix.length() > 0 && displayType == 1) {
            formatted = new DecimalFormat("#,##0.000", dfs).format(amount);
        } else if (viewType == 2) {
            formatted = new DecimalFormat("#,##0.00000000000", dfs).format(amount);
        } else if (viewType == 1 && suffix.length() == 0) {
            formatted = new DecimalFormat("#,##0", dfs).format(amount);
        } else if (viewType == 1 && suffix.length() > 0 && displayType == 2) {
            formatted = new DecimalFormat("#,##0.0", dfs).format(amount);
        } else if (viewType == 1 && suffix.length() > 0 && displayType == 1) {
            formatted = new DecimalFormat("#,##0.000", dfs).format(amount);
        } else if (viewType == 3) {
            formatted = new DecimalFormat("#,##0", dfs).format(amount);
        }

        // Each pass removes one trailing zero while a "." is still present. Once the text ends in
        // ".", that point is removed and the loop stops. A string with no "." keeps its zeros,
        // because the else-continue only re-tests it until the counter runs out. For example,
        // "0.00000" shrinks to "0." and then to "0".
        boolean endsWithZero = false;
        for (int i = formatted.length() - 1; i >= 0; i--) {
            endsWithZero = formatted.endsWith("0");
            if (endsWithZero == true) {
                if (formatted.contains(".")) {
                    formatted = formatted.substring(0, formatted.length() - 1);
                } else continue;

                endsWithZero = true;
                continue;
            } else {
                endsWithZero = formatted.endsWith(".");
                if (endsWithZero == true) {
                    formatted = formatted.substring(0, formatted.length() - 1);
                }
            }
            break;
        }

        // Suffixes already end in a space, giving "1.5M $"-style output; with no suffix, the
        // symbol follows the digits directly.
        return formatted + suffix + symbol;
    }

    /**
     * The timezone argument is used as the android.text.format.DateFormat pattern for both dates,
     * while the cross-year case uses a fixed "MMM" month text instead.
     */
    public static String formatDateRange(Calendar startCal, Calendar endCal, String timezone) {
        String startDateStr =(String)android.text.format.DateFormat.format(timezone, startCal.getTime());
        String endDateStr = (String)android.text.format.DateFormat.format(timezone, endCal.getTime());
        String startMonthStr = (String)android.text.format.DateFormat.format("MMM", startCal.getTime());
        String endMonthStr = (String)android.text.format.DateFormat.format("MMM", endCal.getTime());

        String output = "ERROR";

        // Day-of-year equality means the same date only when the year also matches, which the
        // first branch checks. Two days in one month give "5-12 " plus the start text plus the
        // year. Different months in one year name both days and texts. Different years spell out
        // both full dates.
        boolean isSameDay = startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR);
        boolean isSameMonth = startCal.get(Calendar.MONTH) == endCal.get(Calendar.MONTH);
        boolean isSameYear = startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR);

        if (isSameDay == true && isSameMonth == true && isSameYear == true) output = startCal.get(Calendar.DAY_OF_MONTH) + " " + startDateStr + " " + startCal.get(Calendar.YEAR);
        else if (isSameDay == false && isSameMonth == true && isSameYear == true) output = startCal.get(Calendar.DAY_OF_MONTH) + "-" + endCal.get(Calendar.DAY_OF_MONTH) + " " + startDateStr + " " + startCal.get(Calendar.YEAR);
        else if (isSameMonth == false && isSameYear == true) output = startCal.get(Calendar.DAY_OF_MONTH) + " " + startDateStr + " - " + endCal.get(Calendar.DAY_OF_MONTH) + " " + endDateStr + " " + startCal.get(Calendar.YEAR);
        else if (isSameYear == false) output = startCal.get(Calendar.DAY_OF_MONTH) + " " + startMonthStr + " " + startCal.get(Calendar.YEAR) + " - " + endCal.get(Calendar.DAY_OF_MONTH) + " " + endMonthStr + " " + endCal.get(Calendar.YEAR);

        return output;
    }

    /**
     * Wraps the text in brackets so a bare comma list such as 3,7,12 parses as a JSON array, then
     * joins and splits it back into items and compares each with needle. String items come back
     * from join quoted, so a string needle must include its quotes, and items that contain commas
     * are split apart. Any parse error, or a null needle, is caught and gives false.
     */
    public static boolean containsInJsonArray(final String jsonStr, final String needle) {
        try {
            JSONArray jsonArray = null;
            jsonArray = new JSONArray("[" + jsonStr + "]");
            String[] result = jsonArray.join(",").split(",");
            for (int i = 0; i < result.length; i++) {
                if (needle.equals(result[i])) return true;
            }
        } catch (Exception e) {
            // intentionally empty
        }
        return false;
    }

    /**
     * Returns screen x, screen y, width and height in pixels. Before layout these values are
     * zeros.
     */
    public static List<Integer> getViewBounds(final View view) {
        try {
            final int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            final int viewWidth = view.getWidth();
            final int viewHeight = view.getHeight();
            ArrayList itemList = new ArrayList<Integer>();
            itemList.add(locations[0]);
            itemList.add(locations[1]);
            itemList.add(viewWidth);
            itemList.add(viewHeight);
            return itemList;
        } catch (Exception e) {
            ArrayList itemList2 = new ArrayList<Integer>();
            itemList2.add(0);
            itemList2.add(0);
            return itemList2;
        }
    }

    /**
     * Formats with up to eight decimals and the same fixed separators as formatAmount, then trims
     * in the same way. For example, 1234.50 becomes "1 234.50000000" and then "1 234.5". Digits
     * beyond eight places are rounded by DecimalFormat's default half-even mode.
     */
    public static String formatDecimal(final BigDecimal amount) {
        String formatted = "";
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator(' ');
        formatted = new DecimalFormat("#,##0.00000000", dfs).format(amount);
        boolean endsWithZero = false;
        for (int i = formatted.length() - 1; i >= 0; i--) {
            endsWithZero = formatted.endsWith("0");
            if (endsWithZero == true) {
                if (formatted.contains(".")) {
                    formatted = formatted.substring(0, formatted.length() - 1);
                } else continue;

                endsWithZero = true;
                continue;
            } else {
                endsWithZero = formatted.endsWith(".");
                if (endsWithZero == true) {
                    formatted = formatted.substring(0, formatted.length() - 1);
                }
            }
            break;
        }
        return formatted;
    }

    /**
     * Adds one minute only when the GMT minute field is 0; any other instant is returned
     * unchanged. So 10:00:30 becomes 10:01:30, while 10:05 stays as it is. In zones whose offset
     * is not a whole number of hours, the GMT minute differs from the local one.
     */
    public static long roundUpMinute(final long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(timestamp);
        if (calendar.get(Calendar.MINUTE) < 1) {
            calendar.add(Calendar.MINUTE, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Keeps the default-zone date and the milliseconds of timestamp, and copies the hour, minute
     * and second of referenceTimestamp unless it is -1. The result then gets the same bump when
     * its minute is 0. For example, a date at 08:15:42.123 with a reference at 19:00:05 becomes
     * that date at 19:00:05.123, and then 19:01:05.123.
     */
    public static long alignToTime(final long timestamp, final long referenceTimestamp) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        calendar1.setTimeInMillis(timestamp);

        if (referenceTimestamp != -1L) {
            calendar2.setTimeInMillis(referenceTimestamp);
            calendar1.set(Calendar.HOUR_OF_DAY, calendar2.get(Calendar.HOUR_OF_DAY));
            calendar1.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));
            calendar1.set(Calendar.SECOND, calendar2.get(Calendar.SECOND));
        }

        if (calendar1.get(Calendar.MINUTE) < 1) {
            calendar1.add(Calendar.MINUTE, 1);
        }
        calendar1.setTimeZone(TimeZone.getTimeZone("gmt"));
        calendar2.setTimeZone(TimeZone.getTimeZone("gmt"));
        return calendar1.getTimeInMillis();
    }}
