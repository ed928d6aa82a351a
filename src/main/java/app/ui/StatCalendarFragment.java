/*
 * Shows a scrolling calendar grid of daily income, expense and balance in the main currency,
 * computed from the transactions table. onCreateView sets the first month range, queues a load
 * through startLoad, and fills the range label after the first layout; startLoad gives each
 * CalendarTask the next load number on the shared single-thread LOADER. Hitting the bottom or top
 * edge calls loadMonths, which builds about two months of filler, month-header and day records,
 * adds their amounts to the fragment's totals, and appends or prepends them to the adapter's
 * items. scrollToMonth and clampRange derive a month from the first visible grid item.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import app.adapter.CalendarStatAdapter;
import app.budget.CalendarUtils;
import app.budget.CurrencyRepository;
import app.database.DatabaseHelper;
import app.viewmodel.ChartViewModel;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Fragment implementing the calendar-style analytics view.
public class StatCalendarFragment extends Fragment implements CalendarStatAdapter.OnStatClickListener {

    /**
     * Only its section index is set here, in onCreate.
     */
    public ChartViewModel viewModel;
    public RecyclerView calendarRecycler;
    /**
     * loadMonths grows its items list; the span lookup, clampRange, scrollToMonth and the scroll
     * listener read items by position.
     */
    public CalendarStatAdapter adapter;
    /**
     * Two epoch-millisecond values, start then end; the label treats the end as exclusive, and
     * scrollToMonth overwrites both after queuing a load.
     */
    public ArrayList<Long> dateRange;

    //stats
    public BigDecimal incomeTotal = BigDecimal.ZERO;
    /**
     * loadMonths adds only negative amounts here and only zero or positive ones to incomeTotal,
     * adding to both without resetting them.
     */
    public BigDecimal expenseTotal = BigDecimal.ZERO;
    public BigDecimal balanceTotal = BigDecimal.ZERO;
    /**
     * Set from scrollToMonth's open flag and passed to loadMonths on edge scrolls; startLoad
     * receives its inverse as show_open.
     */
    public boolean showAll = false;
    /**
     * Static, so every instance of the fragment shares it; its one thread runs queued
     * CalendarTasks one at a time in the order submitted.
     */
    public static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    /**
     * Bumped by each startLoad; the new value is the number handed to that load's task.
     */
    public int loads = 0;

    // Read by CalendarTask and GridRefresher into locals they never use.
    public static final int DEFAULT_SECTION = 0;

    /**
     * Reads the section index from the arguments before anything uses the view model; with no
     * arguments it falls back to section 1.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ChartViewModel.class);

        int sectionNumber = 1;
        // getInt gives 0 when arguments exist without the key, so 1 is used only when there are no
        // arguments at all.
        if (getArguments() != null) sectionNumber = getArguments().getInt("section_number");
        viewModel.setIndex(sectionNumber);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_stat_calendar, container, false);
        calendarRecycler = (RecyclerView) root.findViewById(R.id.calenderRecyclerView);

        // The cast fits the ArrayList field; scrollToMonth later edits this list in place with
        // set.
        dateRange = (ArrayList<Long>) CalendarUtils.getCurrentMonthRange(getActivity());
        // Dates of 0 and 0 are the values loadMonths reads as keeping the current month range.
        startLoad(0, 0, true, true, -1);

        SharedPreferences sPref = getActivity().getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        // Defaults to 1; only 0 swaps which day-name header is visible, and loadMonths subtracts
        // this same value from DAY_OF_WEEK to place each day.
        int weekstart = sPref.getInt("set_weektype", 1);
        if (weekstart == 0) {
            // Failures, such as either view being absent from the layout, are ignored and both
            // headers keep their layout visibility.
            try {
                LinearLayout vs1 = (LinearLayout) root.findViewById(R.id.stat_cal_vs1);
                LinearLayout vs2 = (LinearLayout) root.findViewById(R.id.stat_cal_vs2);
                vs1.setVisibility(View.VISIBLE);
                vs2.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        //show the month range
        calendarRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {


                // Unregistering inside the callback makes the label fill in once, after the first
                // layout pass, and not on every relayout. The totals come with the loaded grid.
                calendarRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Any failure, such as getView returning null, leaves the label as it was.
                try {
                    TextView tv_rv_date = (TextView) getView().findViewById(R.id.st_rv_date);
                    Calendar date_b = Calendar.getInstance();
                    date_b.setTimeInMillis(dateRange.get(0));
                    Calendar date_e = Calendar.getInstance();
                    date_e.setTimeInMillis(dateRange.get(1));
                    // The end is exclusive, so one millisecond comes off: a range from the 1st of
                    // one month at 00:00 to the 1st of the next becomes the first month's last day
                    // at 23:59:59.999 and reads as a single month.
                    date_e.add(Calendar.MILLISECOND, -1);

                    String[] month_str = new String[12];
                    month_str[0] = getString(R.string.january);
                    month_str[1] = getString(R.string.february);
                    month_str[2] = getString(R.string.march);
                    month_str[3] = getString(R.string.april);
                    month_str[4] = getString(R.string.may);
                    month_str[5] = getString(R.string.june);
                    month_str[6] = getString(R.string.july);
                    month_str[7] = getString(R.string.august);
                    month_str[8] = getString(R.string.september);
                    month_str[9] = getString(R.string.october);
                    month_str[10] = getString(R.string.november);
                    month_str[11] = getString(R.string.december);
                    String month_b = month_str[date_b.get(Calendar.MONTH)];
                    String month_e = month_str[date_e.get(Calendar.MONTH)];
                    String range_str = "";
                    // Labels are the full month name and year for one month, three-letter months
                    // sharing one year when the months differ within a year, or each three-letter
                    // month with its own year across years; the same month in different years
                    // falls to the last form.
                    if (date_b.get(Calendar.MONTH) == date_e.get(Calendar.MONTH) && date_b.get(Calendar.YEAR) == date_e.get(Calendar.YEAR))
                        range_str = month_b + " " + date_b.get(Calendar.YEAR);
                    else if (date_b.get(Calendar.MONTH) != date_e.get(Calendar.MONTH) && date_b.get(Calendar.YEAR) == date_e.get(Calendar.YEAR))
                        range_str = month_b.substring(0, 3) + " - " + month_e.substring(0, 3) + " " + date_b.get(Calendar.YEAR);
                    else if (date_b.get(Calendar.YEAR) != date_e.get(Calendar.YEAR))
                        range_str = month_b.substring(0, 3) + " " + date_b.get(Calendar.YEAR) + " - " + month_e.substring(0, 3) + " " + date_e.get(Calendar.YEAR);
                    tv_rv_date.setText(range_str);
                } catch (Exception e) {
                }
            }
        });

        //smart scroll
        calendarRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Runs on each scroll state change, not on each scrolled pixel, and calls loadMonths
            // directly, database queries included, instead of going through LOADER.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Bottom edge reached: a new block is built from the last item's time and
                // appended.
                if (!recyclerView.canScrollVertically(1)) {

                    Calendar date_b = Calendar.getInstance();
                    date_b.setTimeInMillis(adapter.items.get(adapter.items.size() - 1).time);

                    Calendar date_e = Calendar.getInstance();
                    date_e.setTimeInMillis(adapter.items.get(adapter.items.size() - 1).time);
                    // loadMonths draws from its issueStop argument, so this date, one day after
                    // the last item, is where the appended days start; scrollto 1 means append.
                    date_e.add(Calendar.DATE, 1);

                    loadMonths(StatCalendarFragment.this, date_b.getTimeInMillis(), date_e.getTimeInMillis(), showAll, 1);

                    // A host activity of another type, or none, is ignored.
                    try {
                        AnalyticsActivity c = (AnalyticsActivity) getActivity();
                        c.setVisibleMonth(date_e.getTimeInMillis());
                    } catch (Exception e) {
                    }

                } else if (!recyclerView.canScrollVertically(-1)) {

                    // Top edge reached: item 10's month sets the anchor, and the block for the two
                    // months before it is prepended.
                    Calendar date_b = Calendar.getInstance();
                    date_b.setTimeInMillis(adapter.items.get(10).time);
                    date_b.set(Calendar.DATE, 1);

                    Calendar date_e = Calendar.getInstance();
                    date_e.setTimeInMillis(adapter.items.get(10).time);
                    // Example: item 10 in March gives date_b the 1st of March and date_e the 1st
                    // of January, so January and February are built; any scrollto other than 1
                    // prepends.
                    date_e.add(Calendar.MONTH, -2);
                    date_e.set(Calendar.DATE, 1);
                    loadMonths(StatCalendarFragment.this, date_b.getTimeInMillis(), date_e.getTimeInMillis(), showAll, -1);

                    try {
                        AnalyticsActivity c = (AnalyticsActivity) getActivity();
                        // One month after date_e, February in the example, becomes the visible
                        // month.
                        date_e.add(Calendar.MONTH, 1);
                        c.setVisibleMonth(date_e.getTimeInMillis());
                    } catch (Exception e) {
                    }
                }
            }
        });

        return root;

    }

    /**
     * Loads run one after another on one thread, as they share the totals, and only the latest
     * load's grid and totals are shown.
     */
    public final void startLoad(long d1, long d2, boolean show_open, boolean show_all, int scrollto) {
        // loads is bumped on the calling thread before submission, so each task gets a larger
        // number than every earlier one; scrollto goes before show_open in the task's argument
        // order.
        LOADER.execute(new CalendarTask(StatCalendarFragment.this, d1, d2, scrollto , show_open, show_all, ++loads));
    }


    /**
     * Returns the month of the first visible item as [first of month, first of next month].
     * Items not dated after 1985 give no month, and old_range comes back unchanged.
     */
    public final List<Long> clampRange(List<Long> old_range) {

        ArrayList<Long> days = new ArrayList<>();
        int pos = ((GridLayoutManager) calendarRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        Calendar date_b = Calendar.getInstance();
        date_b.setTimeInMillis(adapter.items.get(pos).time);
        if (date_b.get(Calendar.YEAR) < 1985)
            date_b.setTimeInMillis(adapter.items.get(pos).time + 1);
        // Only the day is reset, so the time of day stays: an item on the 17th of a month at 00:00
        // gives the 1st of that month and the 1st of the next, both at 00:00.
        date_b.set(Calendar.DAY_OF_MONTH, 1);
        if (date_b.get(Calendar.YEAR) > 1985) {
            days.add(date_b.getTimeInMillis());
            date_b.add(Calendar.MONTH, 1);
            days.add(date_b.getTimeInMillis());
        }
        if (days.size() > 1) return days;
        else return old_range;
    }


    /**
     * When the first visible item is past position 28, dates after 1985 and scrollto is false, its
     * month replaces start and end. Any exception keeps the caller's values.
     */
    public final void scrollToMonth(long start, long end, boolean open, boolean scrollto) {

        try {

            int pos = ((GridLayoutManager) calendarRecycler.getLayoutManager()).findFirstVisibleItemPosition();
            AnalyticsActivity activity = (AnalyticsActivity) getActivity();

            Calendar date_b = Calendar.getInstance();
            date_b.setTimeInMillis(adapter.items.get(pos).time);
            if (date_b.get(Calendar.YEAR) < 1985) date_b.setTimeInMillis(adapter.items.get(pos).time+1);
            date_b.set(Calendar.DAY_OF_MONTH, 1);

            // Example: pos 35 on an item in May gives start the 1st of May and end the 1st of
            // June, and May becomes the visible month; otherwise the passed start and end stay.
            if (pos > 28 && date_b.get(Calendar.YEAR) > 1985 && !scrollto) {
                activity.setVisibleMonth(date_b.getTimeInMillis());
                start = date_b.getTimeInMillis();
                date_b.add(Calendar.MONTH, 1);
                end = date_b.getTimeInMillis();


            }

        } catch (Exception e) {
        }


        int scrollpos;
        showAll = open;
        // This lookup sits outside the try, so failures here reach the caller; the grid manager
        // passes the cast because GridLayoutManager extends LinearLayoutManager.
        scrollpos = ((LinearLayoutManager) calendarRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        // Positions up to 28 are handed on; anything further becomes -1, the value the first load
        // in onCreateView passes.
        if (scrollpos > 28) scrollpos = -1;

        if (scrollto) startLoad(start, end, !showAll, true, -1);
        else startLoad(start, end, !showAll, true, scrollpos);


        // Stored only after the load is queued; the task itself runs later on LOADER.
        dateRange.set(0, start);
        dateRange.set(1, end);
    }

    /**
     * Builds a block of records starting at issueStop, or at the second value of the current month
     * range when issueStop is 0, and runs one transactions query per day; after the overrides only
     * range.get(1) is read, so issueStart does not move the block.
     */
    public static void loadMonths(StatCalendarFragment fragment, long issueStart, long issueStop, boolean showAll, int scrollto) {

        ArrayList<CalendarUtils.Record> records = new ArrayList<>();


        List<Long> range = CalendarUtils.getCurrentMonthRange(fragment.getActivity());
        if (issueStart != 0) {
            range.set(0, issueStart);
        }
        if (issueStop != 0) {
            range.set(1, issueStop);

        }


        CurrencyRepository cmr = new CurrencyRepository();
        cmr.loadFromActivity(fragment.getActivity());
        SharedPreferences sPref = fragment.getActivity().getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        int weekstart = sPref.getInt("set_weektype", 1);
        // Index into the rate table that every amount is converted to, and the currency used when
        // formatting day amounts.
        int mainCur = sPref.getInt("setsCurrencyMain", 0);

        String[] month_str = new String[12];
        month_str[0] = fragment.getString(R.string.january);
        month_str[1] = fragment.getString(R.string.february);
        month_str[2] = fragment.getString(R.string.march);
        month_str[3] = fragment.getString(R.string.april);
        month_str[4] = fragment.getString(R.string.may);
        month_str[5] = fragment.getString(R.string.june);
        month_str[6] = fragment.getString(R.string.july);
        month_str[7] = fragment.getString(R.string.august);
        month_str[8] = fragment.getString(R.string.september);
        month_str[9] = fragment.getString(R.string.october);
        month_str[10] = fragment.getString(R.string.november);
        month_str[11] = fragment.getString(R.string.december);

        int start_month = -1;


        Calendar date_e;
        date_e = Calendar.getInstance();
        date_e.setTimeInMillis(range.get(1));
        // With weekstart 0 or 1, x ends up from 1 to 7 and is the start date's column: with
        // weekstart 1 a Sunday gives 0, turned into 7.
        int x = date_e.get(Calendar.DAY_OF_WEEK) - weekstart;
        if (x < 1) {
            x = 7 - x;
        }
        // Filler count placed before the header: x of 1 gives 0, x of 3 gives 5, x of 7 gives 1.
        int x2 = (8 - x) % 7;

        Calendar date_s;
        date_s = Calendar.getInstance();
        date_s.setTimeInMillis(range.get(1));
        for (int i = 1; i < x2 + 1; i++) {
            CalendarUtils.Record rec = new CalendarUtils.Record();
            rec.status = i;
            rec.time = date_s.getTimeInMillis();
            rec.kind = 2;
            records.add(rec);
        }
        // Header record: status holds the month index 0 to 11, which also picks its name.
        CalendarUtils.Record rec_ = new CalendarUtils.Record();
        rec_.status = date_s.get(Calendar.MONTH);
        rec_.title = month_str[rec_.status] + " " + date_s.get(Calendar.YEAR);
        rec_.time = date_s.getTimeInMillis();
        rec_.kind = 3;
        records.add(rec_);
        int y = date_e.get(Calendar.DAY_OF_WEEK) - weekstart;
        if (y < 1) {
            y = 7 - y;
        }

        // x minus one fillers follow the header, so the first day comes after that many blanks; a
        // Wednesday start with weekstart 1 gives x 3 and two fillers.
        for (int i = 1; i < y; i++) {
            CalendarUtils.Record rec = new CalendarUtils.Record();
            rec.status = i;
            rec.time = date_e.getTimeInMillis();
            rec.kind = 2;
            records.add(rec);
        }

        Calendar date_f;
        date_f = Calendar.getInstance();
        date_f.setTimeInMillis(range.get(1));
        // date_f is one month after the start and is used only for that month's length.
        date_f.add(Calendar.MONTH, 1);

        int total_days = 146;
        for (int i = 1; i < total_days; i++) {
            int max_c = date_s.getActualMaximum(Calendar.DATE);

            // The block runs for the start month's length plus the next month's: starting on the
            // 1st of a 31-day month followed by a 28-day one gives 59 days, covering both months;
            // 145 days is the hard limit.
            if (i > (date_f.getActualMaximum(Calendar.DATE) + max_c))
                break;

            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(range.get(1));
            // Each day is offset from the start afresh, keeping the start's time of day.
            date.add(Calendar.DATE, i - 1);

            // On a month change after the first day, the same filler, header and filler pattern as
            // at the start is added for the new month.
            if (start_month != date.get(Calendar.MONTH) && start_month != -1) {
                int cr = date.get(Calendar.DAY_OF_WEEK) - weekstart;
                if (cr < 1) {
                    cr = 7 - cr;
                }
                int cr2 = (8 - cr) % 7;

                for (int x3 = 1; x3 < cr2 + 1; x3++) {
                    CalendarUtils.Record rec = new CalendarUtils.Record();
                    rec.status = x3;
                    rec.time = date.getTimeInMillis();
                    rec.kind = 2;
                    records.add(rec);
                }

                // Unlike the first header, this one gets no time.
                CalendarUtils.Record rec_2 = new CalendarUtils.Record();
                rec_2.status = date.get(Calendar.MONTH);
                rec_2.title = month_str[rec_2.status] + " " + date.get(Calendar.YEAR);
                rec_2.kind = 3;
                records.add(rec_2);
                int vsize = records.size();
                for (int x4 = 1; x4 < cr; x4++) {
                    CalendarUtils.Record rec = new CalendarUtils.Record();
                    rec.status = x4;
                    rec.time = date.getTimeInMillis();
                    rec.kind = 2;
                    records.add(rec);
                }

            }

            start_month = date.get(Calendar.MONTH);
            CalendarUtils.Record oneDay = new CalendarUtils.Record();
            oneDay.status = date.get(Calendar.DAY_OF_MONTH);
            oneDay.kind = 0;
            oneDay.time = date.getTimeInMillis();
            oneDay.title = oneDay.status + "";
            oneDay.title += " " + month_str[date.get(Calendar.MONTH)].substring(0, 3);

            // date now marks the exclusive end of the day for the query below.
            date.add(Calendar.DATE, 1);

            ArrayList<TransferItem> txCat = new ArrayList<>();
            ArrayList<Integer> txCatIds = new ArrayList<>();

            // Rows from this day's half-open range, leaving out type 4, planned rows and one fixed
            // account id; the numbers are written straight into the selection text.
            Cursor allTr = DatabaseHelper.getInstance(fragment.getActivity()).getReadableDatabase().query("tab_transactions", null,
                    "tr_date >= " + oneDay.time + " AND tr_date < " + date.getTimeInMillis() + " and " + "tr_ttype != 4" + " and " + "tr_acc_id" + " != " + "-793561" + " and " + "tr_planned" + " != " + 1, null,
                    null, null, "tr_date DESC ");

            if (allTr.moveToFirst()) {
                int column = allTr.getColumnIndex("_id");
                int columnr = allTr.getColumnIndex("tr_realid");
                int column2 = allTr.getColumnIndex("tr_date");
                int column3 = allTr.getColumnIndex("tr_sum");
                int column4 = allTr.getColumnIndex("tr_comment");
                int column5 = allTr.getColumnIndex("tr_autocode");
                int column6 = allTr.getColumnIndex("tr_ttype");
                int column7 = allTr.getColumnIndex("tr_cat_id");
                int column8 = allTr.getColumnIndex("tr_acc_id");
                int columnS = allTr.getColumnIndex("tr_cat_id");
                int columnO = allTr.getColumnIndex("tr_valute");
                int columnH = allTr.getColumnIndex("tr_hash");

                do {

                    BigDecimal currentSum = new BigDecimal(BigDecimal.ZERO.toString());
                    int currencyId = allTr.getInt(columnO);

                    BigDecimal txSum = currentSum;
                    if (allTr.getInt(column6) != 2) {

                        try {
                            // An unparsable tr_sum is ignored and the row counts as zero.
                            txSum = new BigDecimal(allTr.getString(column3));

                        } catch (Exception er) {
                        }

                        //exchange currency
                        if (mainCur != currencyId) {
                            BigDecimal mainCourse = cmr.ratesByIndex.get(mainCur).rate;
                            BigDecimal valCourse = cmr.ratesByIndex.get(Integer.valueOf(currencyId)).rate;
                            // Converted as sum × (row currency rate ÷ main rate), with the ratio
                            // rounded half up to five places: rates 2 and 0.5 give 4.00000, so 10
                            // becomes 40.
                            txSum = txSum.multiply(valCourse.divide(mainCourse, 5, RoundingMode.HALF_UP));
                        }


                        // Positive amounts go to income and negative ones to expense; an exact
                        // zero touches neither.
                        if (txSum.floatValue() > 0) {
                            oneDay.total = oneDay.total.add(txSum);
                            fragment.incomeTotal = fragment.incomeTotal.add(txSum);
                        } else if (txSum.floatValue() < 0) {
                            oneDay.amount = oneDay.amount.add(txSum);
                            fragment.expenseTotal = fragment.expenseTotal.add(txSum);
                        }


                    } else {

                        // Type 2 rows are held per category for netting below; any exception, such
                        // as an unparsable sum, drops the row.
                        try {
                            TransferItem ctot = new TransferItem();
                            int catId_M = allTr.getInt(columnS);
                            txSum = new BigDecimal(allTr.getString(column3));
                            if (mainCur != currencyId) {
                                BigDecimal mainCourse = cmr.ratesByIndex.get(mainCur).rate;
                                txSum = txSum.multiply(cmr.ratesByIndex.get(Integer.valueOf(currencyId)).rate.divide(mainCourse, 5, RoundingMode.HALF_UP));
                            }
                            ctot.categoryId = catId_M;
                            ctot.amount = txSum;
                            txCat.add(ctot);
                            // txCatIds keeps each category once, in order of first appearance.
                            if (!txCatIds.contains(ctot.categoryId))
                                txCatIds.add(ctot.categoryId);
                        } catch (Exception er2) {
                        }


                    }


                } while (allTr.moveToNext());
            }
            allTr.close();

            // showAll hides debts, as in startLoad, where !showAll asks CalendarTask to add them.
            if (!showAll) {

                // Type 2 amounts are added, in the main currency, only when showAll is not set.
                for (int i2 = 0; i2 < txCatIds.size(); i2++) {

                    BigDecimal iout = BigDecimal.ZERO;
                    BigDecimal inc = iout;
                    BigDecimal out = iout;
                    // Nets one category's rows for the day: +100 and -30 in category 5 give 70,
                    // added to income; a net of exactly zero also goes to income.
                    for (int i3 = 0; i3 < txCat.size(); i3++) {
                        if (txCat.get(i3).categoryId == txCatIds.get(i2)) {

                            if (txCat.get(i3).amount.floatValue() >= 0)
                                iout = iout.add(txCat.get(i3).amount);
                            else if (txCat.get(i3).amount.floatValue() < 0)
                                out = out.add(txCat.get(i3).amount);


                        }

                    }

                    BigDecimal otm = BigDecimal.ZERO;
                    inc = iout;

                    otm = inc.add(out);

                    if (otm.floatValue() >= 0) {
                        oneDay.total = oneDay.total.add(otm);
                        fragment.incomeTotal = fragment.incomeTotal.add(otm);
                    } else if (otm.floatValue() < 0) {
                        oneDay.amount = oneDay.amount.add(otm);
                        fragment.expenseTotal = fragment.expenseTotal.add(otm);
                    }


                }

            }

            // The balance is income plus the negative expense: 120 and -45 give 75.
            oneDay.balance = oneDay.total.add(oneDay.amount);
            oneDay.note = CalendarUtils.formatAmount(oneDay.amount, 1, mainCur);
            oneDay.label = CalendarUtils.formatAmount(oneDay.total, 1, mainCur);
            oneDay.code = CalendarUtils.formatAmount(oneDay.balance, 1, mainCur);
            // The color follows the sign of the day's balance: green above zero, grey at zero, red
            // below.
            if (oneDay.balance.floatValue() > 0)
                oneDay.colorRes = R.color.catGreen;
            else if (oneDay.balance.floatValue() == 0)
                oneDay.colorRes = R.color.catGrey;
            else if (oneDay.balance.floatValue() < 0)
                oneDay.colorRes = R.color.catRed;
            records.add(oneDay);
        }


        // 1 appends and refreshes everything; any other value inserts the block at the front and
        // reports just that range, so existing items shift down by its size.
        if (scrollto == 1) {
            fragment.adapter.items.addAll(records);
            fragment.adapter.notifyDataSetChanged();

        } else {


            final int posStart = records.size();


            fragment.adapter.items.addAll(0, records);
            fragment.adapter.notifyItemRangeInserted(0, posStart);
        }

    }

    /**
     * One type 2 transaction: its category and its amount, already in the main currency.
     */
    public static final class TransferItem {

        public int categoryId = -1;
        public BigDecimal amount = new BigDecimal("0.0");
    }

}
