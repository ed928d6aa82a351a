/*
 * Builds the rows of a three-month calendar grid with per-day income, expense and balance, then
 * hands them to GridRefresher on the UI thread. run resets the owner fragment's running totals and
 * date range, then lays out a header, leading blanks and one row per day from the previous month
 * through the next, adding blank padding and a header whenever the month changes. Each day row
 * sums that day's transactions from the database, converted to the main currency, into both the
 * row and the owner's totals. Rows use kind 3 for headers, 2 for blanks and 0 for days.
 */
package app.ui;

import android.content.SharedPreferences;
import android.database.Cursor;

import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import app.database.DatabaseHelper;

import com.qualero.wimm.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public final class CalendarTask
implements Runnable {
    public final StatCalendarFragment owner;
    /**
     * Zero keeps the matching bound of the default current-month range.
     */
    public final long startMillis;
    public final long endMillis;
    /**
     * -1 lets run pick the scroll row itself; any other value is passed on as is.
     */
    public final int anchorRow;
    public final boolean groupByCategory;
    public final boolean keepEmpty;
    public final int load;

    public CalendarTask(StatCalendarFragment owner, long startMillis, long endMillis, int anchorRow, boolean groupByCategory, boolean keepEmpty, int load) {
        this.owner = owner;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.anchorRow = anchorRow;
        this.groupByCategory = groupByCategory;
        this.keepEmpty = keepEmpty;
        this.load = load;
    }

    @Override
    public final void run() {
        StatCalendarFragment owner = this.owner;
        long startMillis = this.startMillis;
        long endMillis = this.endMillis;
        int anchorRow = this.anchorRow;
        boolean groupByCategory = this.groupByCategory;
        boolean keepEmpty = this.keepEmpty;
        Objects.requireNonNull(owner);
        ArrayList records = new ArrayList<>();
        BigDecimal zero = BigDecimal.ZERO;
        // The totals are built up with add below, so they must start from zero on every run.
        owner.expenseTotal = zero;
        owner.incomeTotal = zero;
        owner.balanceTotal = zero;
        List range = CalendarUtils.getCurrentMonthRange(owner.getActivity());
        // A zero bound means none was given, so the default from getCurrentMonthRange stays.
        if (startMillis != 0L) {
            Long start = startMillis;
            ((ArrayList) range).set(0, start);
        }
        if (endMillis != 0L) {
            Long end = endMillis;
            ((ArrayList) range).set(1, end);
        }
        ArrayList dateRange = (ArrayList) range;
        // The owner keeps the same list that the rows are computed from.
        owner.dateRange = dateRange;
        Calendar monthStart = Calendar.getInstance();
        monthStart.setTimeInMillis((Long) dateRange.get(0));
        Calendar monthEnd = Calendar.getInstance();
        monthEnd.setTimeInMillis((Long) dateRange.get(1));
        // Field 13 is Calendar.SECOND, so the end moves one second back, inside the range.
        monthEnd.add(13, -1);
        monthStart.get(2);
        monthEnd.get(2);
        CurrencyRepository currencies = new CurrencyRepository();
        currencies.loadFromActivity(owner.getActivity());
        SharedPreferences prefs = owner.getActivity().getSharedPreferences("SettingsData", 0);
        // weekType shifts which weekday lands in column 1; mainCurrency is the rate index that
        // every amount is converted to.
        int weekType = prefs.getInt("set_weektype", 1);
        int mainCurrency = prefs.getInt("setsCurrencyMain", 0);
        String[] months = {owner.getString(R.string.january), owner.getString(R.string.february), owner.getString(R.string.march), owner.getString(R.string.april),
                owner.getString(R.string.may), owner.getString(R.string.june), owner.getString(R.string.july), owner.getString(R.string.august),
                owner.getString(R.string.september), owner.getString(R.string.october), owner.getString(R.string.november), owner.getString(R.string.december)};
        Calendar prevMonth = Calendar.getInstance();
        prevMonth.setTimeInMillis((Long) dateRange.get(0));
        prevMonth.add(2, -1);
        // Field 2 is MONTH and 5 is DAY_OF_MONTH: these give the day counts of the months before
        // and after the start, which size the grid.
        int prevMonthDays = prevMonth.getActualMaximum(5);
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.setTimeInMillis((Long) dateRange.get(0));
        nextMonth.add(2, 1);
        int nextMonthDays = nextMonth.getActualMaximum(5);
        // header row of the previous month
        CalendarUtils.Record header = new CalendarUtils.Record();
        header.status = prevMonth.get(2);
        // status holds the month index, which also picks the name from months.
        header.title = months[header.status] + " " + prevMonth.get(1);
        header.time = prevMonth.getTimeInMillis();
        header.kind = 3;
        records.add(header);
        boolean started = false;
        int firstDayOffset = 0;
        // Unless a later day row replaces it, scrollRow stays the caller's anchorRow.
        int scrollRow = anchorRow;
        int currentMonth = -1;
        int lastHeaderRow = 0;
        // Cells are numbered from 1; 145 bounds the loop, while the break further down ends it
        // once the three months are laid out.
        for (int cell = 1; cell < 146; cell++) {
            Calendar firstShown = Calendar.getInstance();
            firstShown.setTimeInMillis((Long) dateRange.get(0));
            // The first day shown is the start moved back by the previous month's day count, the
            // same date that dayOffset -prevMonthDays gives below.
            firstShown.add(5, -prevMonthDays);
            // Field 7 is DAY_OF_WEEK; subtracting weekType turns it into a grid column. With the
            // default weekType 1, Monday gives 1 and Sunday gives 0, which becomes 7.
            int weekday = firstShown.get(7) - weekType;
            if (weekday < 1) {
                weekday = 7 - weekday;
            }
            // The cell whose number equals that column only marks the start and adds no row; the
            // cells before it became blanks, so the first day row lands in that column.
            if (weekday == cell && !started) {
                firstDayOffset = cell;
                started = true;
            } else if (!started) {
                // blank cell before the first shown day
                CalendarUtils.Record blank = new CalendarUtils.Record();
                // status holds the blank's column number.
                blank.status = cell;
                blank.time = firstShown.getTimeInMillis();
                blank.kind = 2;
                records.add(blank);
            } else {
                // Stops once the cell count passes the days of all three months plus the leading
                // offset.
                if (cell > monthStart.getActualMaximum(5) + firstDayOffset + prevMonthDays + nextMonthDays) {
                    break;
                }
                if (started) {
                    Calendar day = Calendar.getInstance();
                    day.setTimeInMillis((Long) dateRange.get(0));
                    // Offset from the start date: the first cell after the start cell gives
                    // -prevMonthDays, the first day shown. For example, firstDayOffset 3 and
                    // prevMonthDays 30 give -30 at cell 4.
                    int dayOffset = cell - firstDayOffset - 1 - prevMonthDays;
                    day.add(5, dayOffset);
                    // a new month starts: fill the rest of the week, add its header, then pad the new week
                    if (currentMonth != day.get(2) && currentMonth != -1) {
                        // Closes the old month's row with (8 - dayWeekday) % 7 blanks, adds the
                        // header, then pads dayWeekday - 1 blanks before the new month's first day.
                        // For column 3 that is 5 and 2 blanks.
                        int dayWeekday = day.get(7) - weekType;
                        if (dayWeekday < 1) {
                            dayWeekday = 7 - dayWeekday;
                        }
                        // When the new month starts in column 1 this is 0, and the padding loop
                        // below adds nothing either, because the old row is already full.
                        int trailing = (8 - dayWeekday) % 7;
                        for (int column = 1; column < trailing + 1; column++) {
                            CalendarUtils.Record blank = new CalendarUtils.Record();
                            blank.status = column;
                            blank.time = day.getTimeInMillis();
                            blank.kind = 2;
                            records.add(blank);
                        }
                        CalendarUtils.Record monthHeader = new CalendarUtils.Record();
                        monthHeader.status = day.get(2);
                        monthHeader.title = months[monthHeader.status] + " " + day.get(1);
                        monthHeader.kind = 3;
                        records.add(monthHeader);
                        // Remembers the header's index as the automatic scroll target.
                        lastHeaderRow = records.size() - 1;
                        for (int column = 1; column < dayWeekday; column++) {
                            CalendarUtils.Record blank = new CalendarUtils.Record();
                            blank.status = column;
                            blank.time = day.getTimeInMillis();
                            blank.kind = 2;
                            records.add(blank);
                        }
                    }
                    currentMonth = day.get(2);
                    // With no anchor row given, the day one after the start date picks the latest
                    // header added so far, the one for that day's month.
                    if (dayOffset == 1 && anchorRow == -1) {
                        scrollRow = lastHeaderRow;
                    }
                    CalendarUtils.Record record = new CalendarUtils.Record();
                    record.status = day.get(5);
                    record.kind = 0;
                    record.time = day.getTimeInMillis();
                    record.title = new StringBuilder().append(record.status).append("").toString();
                    // Month names longer than four characters are cut to their first three
                    // letters, so a seven-letter name shows as three; shorter names stay whole.
                    if (months[day.get(2)].length() > 4) {
                        record.title = record.title + " " + months[day.get(2)].substring(0, 3);
                    } else {
                        record.title = record.title + " " + months[day.get(2)];
                    }
                    // The day moves forward one day to give the query's exclusive upper bound;
                    // record.time keeps the start of the day.
                    day.add(5, 1);
                    ArrayList transfers = new ArrayList<>();
                    ArrayList categoryIds = new ArrayList<>();
                    // Reads the day's transactions newest first, leaving out type 4, one fixed
                    // account id and planned entries.
                    Cursor cursor = DatabaseHelper.getInstance(owner.getActivity()).getReadableDatabase()
                            .query("tab_transactions", null,
                            new StringBuilder("tr_date >= ").append(record.time).append(" AND tr_date < ")
                            .append(day.getTimeInMillis()).append(" and ").append("tr_ttype").append(" != 4 and ")
                            .append("tr_acc_id").append(" != ").append(-793561).append(" and ").append("tr_planned")
                            .append(" != ").append(1).toString(), null, null, null, "tr_date DESC ");
                    if (cursor.moveToFirst()) {
                        cursor.getColumnIndex("_id");
                        cursor.getColumnIndex("tr_realid");
                        cursor.getColumnIndex("tr_date");
                        int sumIndex = cursor.getColumnIndex("tr_sum");
                        cursor.getColumnIndex("tr_comment");
                        cursor.getColumnIndex("tr_autocode");
                        int typeIndex = cursor.getColumnIndex("tr_ttype");
                        cursor.getColumnIndex("tr_cat_id");
                        cursor.getColumnIndex("tr_acc_id");
                        int categoryIndex = cursor.getColumnIndex("tr_cat_id");
                        int currencyIndex = cursor.getColumnIndex("tr_valute");
                        cursor.getColumnIndex("tr_hash");
                        do {
                            BigDecimal amount = BigDecimal.ZERO;
                            int currency = cursor.getInt(currencyIndex);
                            // Type 2 rows go to the transfer list; every other type is added to
                            // the day directly.
                            if (cursor.getInt(typeIndex) != 2) {
                                try {
                                    // A sum that fails to parse leaves the amount at zero, which
                                    // the sign checks below then skip.
                                    amount = new BigDecimal(cursor.getString(sumIndex));
                                } catch (Exception e) {}
                                if (mainCurrency != currency) {
                                    // Converts by the ratio of the row's rate to the main rate,
                                    // rounded half up to five places: rates 2 and 4 give 0.50000,
                                    // so 100 becomes 50.00000.
                                    BigDecimal mainRate = currencies.ratesByIndex.get(mainCurrency).rate;
                                    amount = amount.multiply(currencies.ratesByIndex.get(Integer.valueOf(currency)).rate
                                            .divide(mainRate, 5, RoundingMode.HALF_UP));
                                }
                                // Positive amounts count as income in total, negative ones as
                                // expense in amount; zero adds to neither.
                                if (amount.floatValue() > 0.0F) {
                                    record.total = record.total.add(amount);
                                    owner.incomeTotal = owner.incomeTotal.add(amount);
                                } else if (amount.floatValue() < 0.0F) {
                                    record.amount = record.amount.add(amount);
                                    owner.expenseTotal = owner.expenseTotal.add(amount);
                                }
                            } else {
                                // transfers are collected per category
                                try {
                                    StatCalendarFragment.TransferItem transfer = new StatCalendarFragment.TransferItem();
                                    transfer.categoryId = cursor.getInt(categoryIndex);
                                    // Any failure here, such as an unparseable sum, drops only
                                    // this transfer.
                                    transfer.amount = new BigDecimal(cursor.getString(sumIndex));
                                    if (mainCurrency != currency) {
                                        BigDecimal mainRate = currencies.ratesByIndex.get(mainCurrency).rate;
                                        transfer.amount = transfer.amount.multiply(currencies.ratesByIndex.get(Integer.valueOf(currency)).rate
                                                .divide(mainRate, 5, RoundingMode.HALF_UP));
                                    }
                                    transfers.add(transfer);
                                    // categoryIds keeps each category once, in the order it was
                                    // first seen.
                                    if (!categoryIds.contains(transfer.categoryId)) {
                                        categoryIds.add(Integer.valueOf(transfer.categoryId));
                                    }
                                } catch (Exception e) {}
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    // Transfers reach a total only when grouping is on: each category's transfers
                    // are netted, so +100 and -30 give 70, which counts as income, while a
                    // negative net counts as expense.
                    if (groupByCategory) {
                        for (int idIndex = 0; idIndex < categoryIds.size(); idIndex++) {
                            BigDecimal income = BigDecimal.ZERO;
                            // BigDecimal is immutable, so both sums can start from the same ZERO.
                            BigDecimal expense = income;
                            for (int itemIndex = 0; itemIndex < transfers.size(); itemIndex++) {
                                if (((StatCalendarFragment.TransferItem) transfers.get(itemIndex)).categoryId == ((Integer) categoryIds.get(idIndex)).intValue()) {
                                    if (((StatCalendarFragment.TransferItem) transfers.get(itemIndex)).amount.floatValue() >= 0.0F) {
                                        income = income.add(((StatCalendarFragment.TransferItem) transfers.get(itemIndex)).amount);
                                    } else if (((StatCalendarFragment.TransferItem) transfers.get(itemIndex)).amount.floatValue() < 0.0F) {
                                        expense = expense.add(((StatCalendarFragment.TransferItem) transfers.get(itemIndex)).amount);
                                    }
                                }
                            }
                            BigDecimal net = income.add(expense);
                            if (net.floatValue() >= 0.0F) {
                                record.total = record.total.add(net);
                                owner.incomeTotal = owner.incomeTotal.add(net);
                            } else if (net.floatValue() < 0.0F) {
                                record.amount = record.amount.add(net);
                                owner.expenseTotal = owner.expenseTotal.add(net);
                            }
                        }
                    }
                    // amount holds negative expenses, so adding it to the income total gives the
                    // day's net.
                    record.balance = record.total.add(record.amount);
                    // note, label and code carry the formatted expense, income and balance.
                    record.note = CalendarUtils.formatAmount(record.amount, 1, mainCurrency);
                    record.label = CalendarUtils.formatAmount(record.total, 1, mainCurrency);
                    record.code = CalendarUtils.formatAmount(record.balance, 1, mainCurrency);
                    // Green for a positive balance, grey for zero, red for negative.
                    if (record.balance.floatValue() > 0.0F) {
                        record.colorRes = R.color.catGreen;
                    } else if (record.balance.floatValue() == 0.0F) {
                        record.colorRes = R.color.catGrey;
                    } else if (record.balance.floatValue() < 0.0F) {
                        record.colorRes = R.color.catRed2;
                    }
                    records.add(record);
                }
            }
        }
        try {
            // Hands the finished rows, scroll row and settings to GridRefresher on the UI thread.
            owner.getActivity().runOnUiThread(new GridRefresher(owner, records, keepEmpty, mainCurrency, scrollRow, load));
        }
        catch (Exception e) {
            // the fragment may already be detached
        }
    }
}
