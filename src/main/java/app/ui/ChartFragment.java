/*
 * Builds line charts of income and expense totals per week, month or year from the transactions
 * table and draws them with MPAndroidChart. onCreateView configures the chart. After the first
 * layout pass it runs loadData on a background thread and then posts renderChart to the UI thread.
 * applyFilters runs loadData again with isFirstLoad true, so the chart is redrawn straight away.
 * loadData rebuilds the shared chartData lists and the hasIncome and hasExpense flags, which
 * renderChart turns into data sets, axis labels and summary figures. The inner LineValueRenderer
 * draws each value on a rounded background and moves expense and income labels apart when they are
 * close.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.budget.CalendarUtils;
import app.budget.CategoryData;
import app.budget.CategoryData.AccountEntry;
import app.budget.CategoryData.CategoryEntry;
import app.budget.CategoryData.GroupEntry;
import app.budget.CategoryData.PeriodEntry;
import app.budget.CurrencyRepository;
import app.database.DatabaseHelper;
import app.viewmodel.ChartViewModel;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment that renders income/expense charts using MPAndroidChart.
 * Shows weekly, monthly or yearly totals.
 */
public class ChartFragment extends Fragment implements
        OnChartGestureListener, OnChartValueSelectedListener {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds the "SettingsData" preferences. It is assigned in onCreateView, and loadData and
     * renderChart read "set_monthstart" from it, so neither may run before the view is created.
     */
    public SharedPreferences prefs;
    /**
     * mainCurrency is the index of the display currency, used as a key into
     * currencyManager.ratesByIndex and passed to every formatAmount call. weekStartType comes from
     * "set_weektype" and is added as a number of days when weekly windows are built in loadData.
     */
    public int mainCurrency = 0, weekStartType = 1;
    public DatabaseHelper dbHelper;
    public LineChart chart;
    /**
     * Its ratesByIndex map supplies the rates that loadData uses for currency conversion.
     * onCreateView fills it from the activity before the first load starts.
     */
    public CurrencyRepository currencyManager = new CurrencyRepository();

    public ChartViewModel viewModel;

    /**
     * Summary text views for expense and income statistics, cached in onCreateView and written at
     * the end of each renderChart.
     */
    public TextView minExpenseView, maxExpenseView, avgExpenseView, minIncomeView, maxIncomeView, avgIncomeView;

    /**
     * Both flags are reset at the start of every loadData and set as soon as a negative (expense)
     * or non-negative (income) amount is seen. renderChart hides the matching line when its flag
     * stays false.
     */
    public boolean hasIncome = false, hasExpense = false;

    /**
     * Each loadData replaces all three lists. Weekly mode fills entries with the started weeks and
     * accounts with one group per month. Monthly mode fills accounts with one group per period.
     * Yearly mode fills categories with one entry per year.
     */
    public CategoryData chartData;
    public TextView titleView;
    public int spinnerIndex = 0;
    /**
     * In loadData, chartMode 0 means weekly, 1 monthly and 2 yearly. renderedMode records the mode
     * that was last passed to renderChart.
     */
    public int chartMode = 1, renderedMode = 1;
    public boolean excludeTransfers = false, filterEnabled = false;
    /**
     * Reset to -1 at the start of each renderChart, so a selection never carries over into a
     * rebuilt chart.
     */
    public int selectedEntryIndex = -1;
    public int selectedDataSetIndex = -1;

    /**
     * This method is synchronized on the fragment, as loadData is, so a filter change waits for a
     * background load that is still running instead of interleaving with it. Nothing happens while
     * dbHelper is null, that is, before onCreateView has run.
     */
    public final synchronized void applyFilters(int newFilter, boolean newExchange, boolean useFilter,
                                   String newAccount, String newCategory) {
        if (this.dbHelper != null) {
            // chartMode must be set before loadData, because loadData chooses weekly, monthly or
            // yearly bucketing from this field and not from a parameter.
            chartMode = newFilter;
            // With isFirstLoad true, loadData renders the chart itself on the calling thread once
            // the data is built.
            loadData(newExchange, true, newAccount, newCategory);
            chartMode = newFilter;
            excludeTransfers = newExchange;
            filterEnabled = useFilter;
        }
    }

    /**
     * Passes a section index to the view model. It is 1 when the fragment has no arguments, and 0
     * when arguments exist without "section_number", because Bundle.getInt returns 0 for a missing
     * key.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(ChartViewModel.class);
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt("section_number");
        }

        viewModel.setIndex(index);

    }

    /**
     * Configures the chart and its axes and caches the views, but defers loading data until the
     * first layout pass has finished.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chart, container, false);
        // applyFilters checks dbHelper for null, so assigning it here is what enables filter
        // changes.
        dbHelper = DatabaseHelper.getInstance(getActivity());
        prefs = getActivity().getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        // Read before any formatter runs, because both axis formatters and the summary views
        // format amounts in this currency.
        mainCurrency = prefs.getInt("setsCurrencyMain", 0);
        currencyManager.loadFromActivity(getActivity());
        weekStartType = prefs.getInt("set_weektype", 1);
        CalendarUtils.getPeriodRange(0, getActivity());
        titleView = (TextView) view.findViewById(R.id.st_ch_toptext);
        renderedMode = 1;
        // get a reference to the chart component defined in the layout
        chart = (LineChart) view.findViewById(R.id.lineChart1);
        // The fragment receives value-selection and gesture callbacks. Highlighting by tap and by
        // drag is turned off further down.
        chart.setOnChartValueSelectedListener(this);
        chart.setOnChartGestureListener(this);
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawBorders(false);

        // Only the left axis is shown, and it carries the amount formatter set below.
        chart.getAxisRight().setEnabled(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawGridLines(false);

        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);

        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setTypeface(ResourcesCompat.getFont(getContext(), R.font.nunito_regular));
        chart.getAxisLeft().setTextSize(12f);
        // Maps an x position to a label from xLabels. Negative x values, which come from the
        // hidden padding points, and values beyond the last real point show nothing. Example: with
        // 5 monthly groups the trailing padding point sits at x 5, so getXChartMax() is 5 and x 5
        // is blanked while x 0 to 4 get labels.
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public final String getFormattedValue(float value) {
                if (value < 0f) {
                    return "";
                } else if (value > chart.getXChartMax() - 1f) {
                    return "";
                } else {
                    try {
                        // The modulo keeps the index inside the array even if xLabels was rebuilt
                        // shorter. An empty array makes the modulo throw ArithmeticException,
                        // which the catch turns into "-".
                        return xLabels[(int) value % xLabels.length];
                    } catch (Exception e) {
                        return "-";
                    }

                }
            }
        });
        chart.getXAxis().setTextSize(12f);
        chart.getXAxis().setTypeface(ResourcesCompat.getFont(getContext(), R.font.nunito_regular));
        // Granularity 1 keeps labels on whole x positions, one per period, since entries are
        // placed at integer x.
        chart.getXAxis().setGranularity(1f);
        chart.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public final String getFormattedValue(float value) {
                // String.valueOf gives the float's short decimal text, so the BigDecimal holds for
                // example 12.5 and not the float's full binary expansion.
                return CalendarUtils.formatAmount(
                        new BigDecimal(String.valueOf(value)), 3, mainCurrency);
            }
        });

        // enable touch gestures
        chart.setTouchEnabled(true);
        // Taps and drags never highlight. The only highlight comes from the highlightValue call at
        // the end of renderChart.
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);

        // enable dragging, disable scaling
        chart.setDragEnabled(true);
        // Dragging stays on so the user can scroll through periods, while scaling is off because
        // renderChart fixes the visible range to 3 or 4 points.
        chart.setScaleEnabled(false);

        // disable pinch zoom
        chart.setPinchZoom(false);

        // get the legend
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // The legend is positioned but then disabled, so none is drawn.
        l.setEnabled(false);

        // Created here, before the background load, because loadData assigns new lists into this
        // object and never creates it.
        chartData = new CategoryData();

        // Reads the host activity's controls. If the host is not an AnalyticsActivity, the
        // ClassCastException is swallowed and excludeTransfers keeps its previous value.
        try {
            AnalyticsActivity activity = (AnalyticsActivity) getActivity();
            int checkedRadioButtonId = activity.modeGroup.getCheckedRadioButtonId();
            activity.modeGroup.indexOfChild(activity.findViewById(checkedRadioButtonId));
            // A checked box means transfers are included, so the flag is the inverse of the box.
            excludeTransfers = !(activity.chartCheckBox.isChecked());

        } catch (Exception ignored) {

        }
        // These fields are what renderChart writes the statistics into.
        minExpenseView = (TextView) view.findViewById(R.id.st_ch_min_ex);
        maxExpenseView = (TextView) view.findViewById(R.id.st_ch_max_ex);
        avgExpenseView = (TextView) view.findViewById(R.id.st_ch_av_ex);

        minIncomeView = (TextView) view.findViewById(R.id.st_ch_min_in);
        maxIncomeView = (TextView) view.findViewById(R.id.st_ch_max_in);
        avgIncomeView = (TextView) view.findViewById(R.id.st_ch_av_in);

        ((Spinner) view.findViewById(R.id.spinner2)).setOnItemSelectedListener(new
                                                                                        AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only stores the chosen position. No reload is started from here.
                spinnerIndex = i;
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Waits until the layout has been measured before starting the first load. A global layout
        // listener fires on every layout pass, so it removes itself first and the load starts only
        // once.
        avgIncomeView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {

                        avgIncomeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Runs loadData off the UI thread with isFirstLoad false, so it does not
                        // touch views there, and with no account or category filter. It then hands
                        // rendering to the UI thread.
                        final Runnable runnable = new Runnable() {
                            @Override
                            public final void run() {
                                loadData(excludeTransfers, false, "", "");
                                // getActivity() returns null if the fragment has been detached by
                                // then. The resulting exception is swallowed and nothing is
                                // rendered.
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            // The view may already be destroyed when this runnable
                                            // runs, and in that case rendering is skipped.
                                            View rootView = getView();
                                            if (rootView == null) {
                                                return;
                                            }
                                            renderChart(rootView, chartMode);
                                            // Records which mode the visible chart was drawn with,
                                            // the same way the isFirstLoad path in loadData does.
                                            renderedMode = chartMode;

                                        }
                                    });

                                } catch (Exception e) {
                                }

                            }

                        };

                        Thread thr = new Thread(runnable);

                        thr.start();

                    }
                });
        return view;
    }

    /**
     * Rebuilds chartData from the database for the current chartMode. It first finds the month
     * range covered by all non-planned transactions. It then turns the space-separated account and
     * category id lists into SQL conditions, queries each week, month or year window, and adds
     * converted amounts per category. It renders only when isFirstLoad is true.
     */
    public final synchronized void loadData(boolean isExcluded, boolean isFirstLoad, String tabAccounts,
                               String tabCategories) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The old lists are replaced, not cleared, so any list reference taken before this call
        // still holds the previous data.
        chartData.accounts = new ArrayList<>();
        chartData.categories = new ArrayList<>();
        chartData.entries = new ArrayList<>();
        // c2 set to today's midnight. firstDate is later used to drop weeks that have not begun
        // yet.
        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.clear(Calendar.MINUTE);
        c2.clear(Calendar.SECOND);
        c2.clear(Calendar.MILLISECOND);
        long firstDate = c2.getTimeInMillis();
        // Collapsing runs of spaces lets a single-space split yield one id per element. Example: "
        // 3  7 " becomes "3 7".
        tabAccounts = tabAccounts.trim();
        tabAccounts = tabAccounts.replaceAll(" +", " ");
        String oldPath = "";
        // Each id is parsed with Integer.parseInt before being concatenated, so only text that
        // parses as an integer reaches the WHERE clause. Example: "3 7" gives " and (tr_acc_id = 3
        // or tr_acc_id = 7)". A single id that fails to parse leaves oldPath empty.
        if (tabAccounts.length() > 0) {
            String[] uuids;
            boolean multiIds = tabAccounts.contains(" ");
            try {

                if (!multiIds) {
                    // only one account selected
                    int val = Integer.parseInt(tabAccounts);
                    oldPath += " and tr_acc_id = " + tabAccounts;
                } else {
                    oldPath += " and (";

                    uuids = tabAccounts.split(" ");
                    try {
                        for (int i = 0; i < uuids.length; i++) {

                            // A failed parse ends the loop with the ids before it kept. The
                            // closing parenthesis is still appended below, so the group stays
                            // balanced.
                            int val = Integer.parseInt(uuids[i]);
                            if (i == 0) {
                                oldPath += "tr_acc_id = " + uuids[i];
                            } else {
                                oldPath += " or tr_acc_id = " + uuids[i];
                            }

                        }

                    } catch (NumberFormatException nfe) {

                    }
                    try {
                        oldPath += ")";
                    } catch (Exception e) {

                    }
                }

            } catch (NumberFormatException nfe) {

            }
        }
        // Removes the empty group " and ()" that is left when the first id of a multi-id list
        // fails to parse.
        oldPath = oldPath.replaceAll(" and \\(\\)", "");

        tabCategories = tabCategories.trim();
        tabCategories = tabCategories.replaceAll(" +", " ");
        String newPath = oldPath;
        // Builds the category condition the same way, but with "or tr_ttype == 2" so that rows of
        // type 2 pass whatever their category. Example: "5 9" gives " and ( (tr_cat_id = 5 or
        // tr_cat_id = 9)  or tr_ttype == 2 )".
        if (tabCategories.length() > 0) {
            String[] uuids;
            boolean multic = tabCategories.contains(" ");

            try {
                if (!multic) {
                    // only one category selected
                    int val = Integer.parseInt(tabCategories);
                    newPath += " and ( (tr_cat_id = " + tabCategories + ")  or tr_ttype == 2 )";
                } else {
                    newPath += " and ( (";
                    uuids = tabCategories.split(" ");
                    try {
                        for (int i = 0; i < uuids.length; i++) {
                            int val = Integer.parseInt(uuids[i]);
                            if (i == 0) {
                                newPath += "tr_cat_id = " + uuids[i];
                            } else {
                                newPath += " or tr_cat_id = " + uuids[i];
                            }
                        }
                    } catch (NumberFormatException nfe) {

                    }
                    newPath += ")  or tr_ttype == 2 )";
                }
            } catch (NumberFormatException nfe) {

            }
        }
        // Removes the condition left empty when the first category id fails to parse, which would
        // otherwise be invalid SQL.
        newPath = newPath.replaceAll(" and \\( \\(\\)  or tr_ttype == 2 \\)", "");
        long fd = -1;
        long ld = -1;
        // Reads every non-planned transaction in date order only to find the first and last dates.
        // The account and category filters are not applied here, so the time range is the same
        // whatever the filters are.
        Cursor cursor = db.query("tab_transactions",                                             //The table to query
                null,             //The array of columns to return (pass null to get all)
                "tr_planned != 1",              //The columns for the WHERE clause
                null,           //The values for the WHERE clause
                null,                   //don't group the rows
                null,                   //don't filter by row groups
                "tr_date ASC");                //The sort order
        if (cursor.moveToFirst()) {
            int date = cursor.getColumnIndex("tr_date");
            c2.setTimeInMillis(cursor.getLong(date));
            c2.set(Calendar.HOUR_OF_DAY, 0);
            c2.clear(Calendar.MINUTE);
            c2.clear(Calendar.SECOND);
            c2.clear(Calendar.MILLISECOND);
            // fd becomes midnight on the first day of the earliest transaction's month.
            c2.set(Calendar.DATE, 1);
            fd = c2.getTimeInMillis();
        }
        if (cursor.moveToLast()) {
            int date = cursor.getColumnIndex("tr_date");
            c2.setTimeInMillis(cursor.getLong(date));
            c2.set(Calendar.HOUR_OF_DAY, 0);
            c2.clear(Calendar.MINUTE);
            c2.clear(Calendar.SECOND);
            c2.clear(Calendar.MILLISECOND);
            c2.set(Calendar.DATE, 1);
            // ld becomes the first day of the month after the latest transaction, an exclusive
            // upper bound. If the query returns no rows, fd and ld both stay -1.
            c2.add(Calendar.MONTH, 1);
            ld = c2.getTimeInMillis();
        }
        cursor.close();
        // number of calendar months between the first and the last transaction month
        Calendar fdCal = Calendar.getInstance();
        fdCal.setTimeInMillis(fd);
        Calendar ldCal = Calendar.getInstance();
        ldCal.setTimeInMillis(ld);
        // Counts whole months from fd up to ld. Example: first transaction in November and last in
        // January of the next year gives ld on 1 February, so months = 12 + 1 - 10 = 3, covering
        // November, December and January. With no transactions the result is 0 and the weekly and
        // monthly loops add nothing.
        int months = (ldCal.get(Calendar.YEAR) - fdCal.get(Calendar.YEAR)) * 12
                + ldCal.get(Calendar.MONTH) - fdCal.get(Calendar.MONTH);
        // The day of the month on which a monthly period starts. It defaults to 1, which gives
        // calendar months.
        int ms = prefs.getInt("set_monthstart", 1);

        hasIncome = false;
        hasExpense = false;
        // Weekly mode creates one GroupEntry per calendar month, with start on the 1st and end on
        // the 1st of the following month, and splits each month into week windows.
        if (chartMode == 0) { // weekly
            for (int j = 0; j < months; j++) {
                c2 = Calendar.getInstance();
                c2.setTimeInMillis(fd);
                c2.add(Calendar.MONTH, j);
                long start = c2.getTimeInMillis();
                int startWeek = c2.get(Calendar.WEEK_OF_MONTH);

                c2.add(Calendar.MONTH, 1);
                long end = c2.getTimeInMillis();
                GroupEntry gEntry = chartData.new GroupEntry();
                gEntry.categories = new ArrayList<>();
                gEntry.accounts = new ArrayList<>();
                gEntry.groupId = start;
                Calendar c3 = Calendar.getInstance();
                c3.setTimeInMillis(start);
                // Moves startWeek forward to the week-of-month number of the month's last day. The
                // loop stops at the first day that falls in the next month.
                for (int i = 0; i < 31; i++) {
                    Calendar c4 = Calendar.getInstance();
                    c4.setTimeInMillis(start);
                    c4.add(Calendar.DATE, i);
                    int weekNumber = c4.get(Calendar.WEEK_OF_MONTH);
                    int curYear = c4.get(Calendar.MONTH);
                    if (curYear != c3.get(Calendar.MONTH)) {
                        break;
                    } else {
                        if (!(weekNumber == startWeek)) {
                            startWeek++;
                        }
                    }

                }
                // Checks up to eight week windows per month. Windows that begin outside the month
                // are filtered out below.
                for (int i = 0; i <= 7; i++) {
                    c2 = Calendar.getInstance();
                    c2.setTimeInMillis(start);
                    // Adding dow moves c2 back to the Sunday of start's week, because
                    // Calendar.SUNDAY is 1. Adding weekStartType days afterwards picks the
                    // configured first weekday. Example: a month starting on a Wednesday (4) gives
                    // dow -3, so c2 lands on Sunday. With weekStartType 1 it then moves to the
                    // Monday before the 1st, which is clamped up to start.
                    int dow = c2.get(Calendar.DAY_OF_WEEK) * -1 + 1;
                    // A start before the week's first day (a Sunday 1st with Monday weeks) belongs
                    // to the week that began the Monday before, so it steps back a further week.
                    if (c2.get(Calendar.DAY_OF_WEEK) <= weekStartType) dow -= 7;
                    c2.add(Calendar.DATE, dow);
                    c2.add(Calendar.DATE, i * 7);
                    c2.add(Calendar.DATE, weekStartType);
                    long weekStart = c2.getTimeInMillis();
                    // Windows are clamped to the month, so the first and last weeks can be shorter
                    // than seven days and a week is never split across two months' groups.
                    if (weekStart < start && chartMode == 0) {
                        weekStart = start;
                    }
                    c2.add(Calendar.DATE, 7);
                    long weekEnd = c2.getTimeInMillis();
                    if (weekEnd > end && chartMode == 0) {
                        weekEnd = end;
                    }
                    Calendar cs = Calendar.getInstance();
                    cs.setTimeInMillis(weekStart);
                    int curYearW = cs.get(Calendar.MONTH);
                    // Skips windows whose clamped start lies in another month, typically the last
                    // windows of the loop, which begin in the next month.
                    if (curYearW == c3.get(Calendar.MONTH)) {
                        // Sorting by tr_cat_id puts all rows of one category next to each other.
                        // The prevCategory logic below depends on this: it creates a new item only
                        // when the category changes. Type 4 rows are left out, and so are rows
                        // with tr_acc_id -793561.
                        cursor = db.query("tab_transactions",                                             //The table to query
                                null,             //The array of columns to return (pass null to get all)
                                "tr_date >= " + weekStart + " AND tr_date < " + weekEnd
                                        + " and tr_ttype != 4 and tr_acc_id != -793561 " + newPath
                                        + " and tr_planned != 1",
                                null,           //The values for the WHERE clause
                                null,                   //don't group the rows
                                null,                   //don't filter by row groups
                                "tr_cat_id ASC");                //The sort order
                        BigDecimal sum = new BigDecimal("0");
                        PeriodEntry cEntry = chartData.new PeriodEntry();
                        cEntry.items = new ArrayList<>();
                        cEntry.startId = weekStart;
                        cEntry.endId = weekEnd;
                        // The do-while loop processes one transaction per pass. Each kept row is
                        // added either to the current category item or to a new one.
                        if (cursor.moveToFirst()) {
                            int date = cursor.getColumnIndex("tr_date");
                            int value = cursor.getColumnIndex("tr_sum");
                            int descr = cursor.getColumnIndex("tr_comment");
                            int type = cursor.getColumnIndex("tr_ttype");
                            int account = cursor.getColumnIndex("tr_acc_id");
                            int cat = cursor.getColumnIndex("tr_cat_id");

                            int valutecol = cursor.getColumnIndex("tr_valute");
                            // prevCategory is the category of the last item added, and ii is that
                            // item's index in cEntry.items. Both start at -1, so the first kept
                            // row always creates an item.
                            int prevCategory = -1;
                            int ii = -1;
                            do {
                                int valuteId = cursor.getInt(valutecol);
                                // Type 2 rows are dropped when isExcluded is true. Type 4 rows are
                                // already removed by the query.
                                if (!(cursor.getInt(type) == 2 && isExcluded) && !(
                                        cursor.getInt(type) == 4)) {
                                    AccountEntry sEntry = chartData.new AccountEntry();
                                    cursor.getInt(type);
                                    // A row in the same category as the previous one is merged
                                    // into the item at ii. The AccountEntry created just above is
                                    // replaced by that existing item.
                                    if (prevCategory != -1 && prevCategory == cursor.getInt(cat)) {
                                        if (prevCategory == cursor.getInt(cat)) {
                                            String amount = cursor.getString(value);
                                            BigDecimal amountDec = new BigDecimal(amount);


                                            //convert value
                                            if (mainCurrency != valuteId) {
                                                // The amount is multiplied by the rate of its own
                                                // currency divided by the rate of mainCurrency,
                                                // rounded to 5 decimals. Example: rates 2 for
                                                // mainCurrency and 1 for the row's currency give a
                                                // ratio of 0.50000, so 100 becomes 50.00000.
                                                BigDecimal sourceCurr = currencyManager.ratesByIndex.get(mainCurrency).rate;
                                                BigDecimal destCurr = currencyManager.ratesByIndex.get(valuteId).rate;
                                                BigDecimal ratio = destCurr.divide(sourceCurr, 5, RoundingMode.HALF_UP);
                                                amountDec = amountDec.multiply(ratio);
                                            }
                                            sEntry = cEntry.items.get(ii);
                                            // A negative amount is an expense: its absolute value
                                            // is added to the item's balance and to the period's
                                            // sumOther. A zero or positive amount goes to sum on
                                            // both.
                                            if (amountDec.compareTo(BigDecimal.ZERO) < 0) {
                                                hasExpense = true;
                                                BigDecimal dec = new BigDecimal("-1").multiply(amountDec);
                                                sEntry.balance = sEntry.balance.add(dec);
                                                cEntry.sumOther = cEntry.sumOther.add(dec);
                                            } else {
                                                hasIncome = true;
                                                sEntry.sum = sEntry.sum.add(amountDec);
                                                cEntry.sum = cEntry.sum.add(amountDec);
                                            }
                                            cEntry.items.set(ii, sEntry);
                                        }
                                    } else {
                                        // A new category starts a new item, whose accountId holds
                                        // the category id. The name and type are then read from
                                        // tab_categories.
                                        prevCategory = cursor.getInt(cat);
                                        String amount = cursor.getString(value);
                                        BigDecimal amountDec = new BigDecimal(amount);

                                        //convert value
                                        if (mainCurrency != valuteId) {
                                            BigDecimal sourceCurr = currencyManager.ratesByIndex.get(mainCurrency).rate;
                                            BigDecimal destCurr = currencyManager.ratesByIndex.get(valuteId).rate;
                                            BigDecimal ratio = destCurr.divide(sourceCurr, 5, RoundingMode.HALF_UP);
                                            amountDec = amountDec.multiply(ratio);

                                        }
                                        if (amountDec.compareTo(BigDecimal.ZERO) < 0) {
                                            hasExpense = true;
                                            BigDecimal dec = new BigDecimal("-1").multiply(amountDec);
                                            sEntry.balance = sEntry.balance.add(dec);
                                            cEntry.sumOther = cEntry.sumOther.add(dec);
                                        } else {
                                            sEntry.sum = sEntry.sum.add(amountDec);
                                            hasIncome = true;
                                            cEntry.sum = cEntry.sum.add(amountDec);
                                        }
                                        sEntry.accountId = prevCategory;

                                        // If several rows match this id, the last one read wins. A
                                        // cat_order of -1985 appends a bracketed suffix to the
                                        // name.
                                        Cursor cursorC = db.query("tab_categories",  //The table to query
                                                null,             //The array of columns to return (pass null to get all)
                                                "_id = " + prevCategory,              //The columns for the WHERE clause
                                                null,           //The values for the WHERE clause
                                                null,                   //don't group the rows
                                                null,                   //don't filter by row groups
                                                "cat_order DESC");                //The sort order
                                        if (cursorC.moveToFirst()) {
                                            int name = cursorC.getColumnIndex("cat_name");
                                            int typepos = cursorC.getColumnIndex("cat_type");
                                            int archivepos = cursorC.getColumnIndex("cat_order");
                                            do {
                                                sEntry.name = cursorC.getString(name);
                                                sEntry.type = cursorC.getInt(typepos);
                                                if (cursorC.getInt(archivepos) == -1985) {
                                                    sEntry.name += " " + "(" + "архив" + ")";
                                                }
                                            } while (cursorC.moveToNext());
                                        }
                                        // Moving ii forward together with the add keeps it
                                        // pointing at the item just appended, which is the one
                                        // later rows of this category merge into.
                                        ii++;
                                        cEntry.items.add(sEntry);
                                        cursorC.close();
                                    }

                                    String amount = cursor.getString(value);
                                    BigDecimal amountDec = new BigDecimal(amount);
                                    if (amountDec.compareTo(BigDecimal.ZERO) < 0) {
                                        hasExpense = true;
                                        BigDecimal dec = new BigDecimal("-1").multiply(amountDec);
                                        cEntry.sumOther.add(dec);
                                    } else {
                                        hasIncome = true;
                                        cEntry.sum.add(amountDec);
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        // When type 2 rows are kept, every item whose category type is 2 is netted
                        // to a single side, and the period totals drop by the same amounts.
                        // Example: sum 100 and balance 30 become 70 and 0, so cEntry.sum and
                        // cEntry.sumOther each drop by 30. Sum 20 and balance 50 become 0 and 30,
                        // so both totals drop by 20.
                        for (int k = 0; k < cEntry.items.size(); k++) {
                            if (cEntry.items.get(k).type == 2 && !isExcluded) {
                                BigDecimal tmpsum = cEntry.items.get(k).sum;
                                BigDecimal tmpbal = cEntry.items.get(k).balance;
                                cEntry.items.get(k).sum = cEntry.items.get(k).sum.subtract(
                                        cEntry.items.get(k).balance);
                                if (cEntry.items.get(k).sum.floatValue() < 0) {
                                    cEntry.items.get(k).balance = new BigDecimal("-1").multiply(cEntry.items.get(k).sum);
                                    cEntry.items.get(k).sum = BigDecimal.ZERO;
                                } else {
                                    cEntry.items.get(k).balance = BigDecimal.ZERO;
                                }
                                BigDecimal vs = tmpsum.subtract(cEntry.items.get(k).sum);
                                BigDecimal vb = tmpbal.subtract(cEntry.items.get(k).balance);

                                cEntry.sumOther = cEntry.sumOther.subtract(vb);
                                cEntry.sum = cEntry.sum.subtract(vs);
                            }
                        }
                        // only weeks that have already started are shown
                        if (cEntry.startId <= firstDate) {
                            // Only weeks that begin no later than today's midnight go into the
                            // chart and the month totals. A later week's items are still merged
                            // into gEntry.accounts below.
                            gEntry.categories.add(cEntry);
                            chartData.entries.add(cEntry);
                            gEntry.sumOther = gEntry.sumOther.add(cEntry.sumOther);
                            gEntry.sum = gEntry.sum.add(cEntry.sum);
                        }


                        // Combines the week's category items into the month group, matching on
                        // accountId, which holds the category id. A matching item has its sums
                        // added in. A new category is appended as it is.
                        for (int k = 0; k < cEntry.items.size(); k++) {
                            int index = -1;
                            for (int k1 = 0; k1 < gEntry.accounts.size(); k1++) {
                                if (cEntry.items.get(k).accountId == gEntry.accounts.get(k1).accountId) {
                                    index = k1;
                                }
                            }
                            if (index > -1) {
                                gEntry.accounts.get(index).balance = gEntry.accounts.get(index).balance.add(cEntry.items.get(k).balance);
                                gEntry.accounts.get(index).sum = gEntry.accounts.get(index).sum.add(cEntry.items.get(k).sum);
                            } else {

                                gEntry.accounts.add(cEntry.items.get(k));
                            }
                        }


                    }

                }

                // Each month is added to chartData.accounts even if none of its weeks qualified.
                // In weekly mode, renderChart draws from each group's categories list.
                chartData.accounts.add(gEntry);
            }

        } else {

            // Monthly mode shifts each period by the configured start day. Example: ms 15 makes
            // every window run from the 15th of one month up to, but not including, the 15th of
            // the next.
            if (chartMode == 1) { // monthly
                for (int j = 0; j < months; j++) {
                    c2 = Calendar.getInstance();
                    c2.setTimeInMillis(fd);
                    c2.add(Calendar.MONTH, j);
                    c2.add(Calendar.DATE, ms - 1);
                    long start = c2.getTimeInMillis();
                    c2.add(Calendar.MONTH, 1);
                    long end = c2.getTimeInMillis();

                    GroupEntry gEntry = chartData.new GroupEntry();
                    gEntry.categories = new ArrayList<>();
                    gEntry.accounts = new ArrayList<>();
                    gEntry.groupId = start;

                    // Same query as in weekly mode, but over the whole period. Category items are
                    // collected straight into gEntry.accounts.
                    cursor = db.query("tab_transactions",                                             //The table to query
                            null,             //The array of columns to return (pass null to get all)
                            "tr_date >= " + start + " AND tr_date < " + end
                                    + " and tr_ttype != 4 and tr_acc_id != -793561 " + newPath
                                    + " and tr_planned != 1",
                            null,           //The values for the WHERE clause
                            null,                   //don't group the rows
                            null,                   //don't filter by row groups
                            "tr_cat_id ASC");                //The sort order
                    BigDecimal sum = new BigDecimal("0");

                    gEntry.accounts = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        int date = cursor.getColumnIndex("tr_date");
                        int value = cursor.getColumnIndex("tr_sum");
                        int descr = cursor.getColumnIndex("tr_comment");
                        int type = cursor.getColumnIndex("tr_ttype");
                        int account = cursor.getColumnIndex("tr_acc_id");
                        int cat = cursor.getColumnIndex("tr_cat_id");

                        int valutecol = cursor.getColumnIndex("tr_valute");
                        int prevCategory = -1;
                        int ii = -1;
                        do {
                            int valuteId = cursor.getInt(valutecol);
                            if (!(cursor.getInt(type) == 2 && isExcluded) && !(
                                    cursor.getInt(type) == 4)) {
                                // Same merge-by-adjacent-category logic as in weekly mode, with ii
                                // indexing gEntry.accounts.
                                AccountEntry sEntry = chartData.new AccountEntry();
                                cursor.getInt(type);
                                if (prevCategory != -1 && prevCategory == cursor.getInt(cat)) {
                                    if (prevCategory == cursor.getInt(cat)) {
                                        String amount = cursor.getString(value);
                                        BigDecimal amountDec = new BigDecimal(amount);

                                        //convert value
                                        if (mainCurrency != valuteId) {
                                            BigDecimal sourceCurr = currencyManager.ratesByIndex.get(mainCurrency).rate;
                                            BigDecimal destCurr = currencyManager.ratesByIndex.get(valuteId).rate;
                                            BigDecimal ratio = destCurr.divide(sourceCurr, 5, RoundingMode.HALF_UP);
                                            amountDec = amountDec.multiply(ratio);
                                        }
                                        sEntry = gEntry.accounts.get(ii);
                                        if (amountDec.compareTo(BigDecimal.ZERO) < 0) {
                                            hasExpense = true;
                                            BigDecimal dec = new BigDecimal("-1").multiply(amountDec);
                                            sEntry.balance = sEntry.balance.add(dec);
                                            gEntry.sumOther = gEntry.sumOther.add(dec);
                                        } else {
                                            hasIncome = true;
                                            sEntry.sum = sEntry.sum.add(amountDec);
                                            gEntry.sum = gEntry.sum.add(amountDec);
                                        }
                                        gEntry.accounts.set(ii, sEntry);
                                    }
                                } else {
                                    prevCategory = cursor.getInt(cat);
                                    String amount = cursor.getString(value);
                                    BigDecimal amountDec = new BigDecimal(amount);

                                    //convert value
                                    if (mainCurrency != valuteId) {
                                        BigDecimal sourceCurr = currencyManager.ratesByIndex.get(mainCurrency).rate;
                                        BigDecimal destCurr = currencyManager.ratesByIndex.get(valuteId).rate;
                                        BigDecimal ratio = destCurr.divide(sourceCurr, 5, RoundingMode.HALF_UP);
                                        amountDec = amountDec.multiply(ratio);

                                    }
                                    if (amountDec.compareTo(BigDecimal.ZERO) < 0) {
                                        hasExpense = true;
                                        BigDecimal dec = new BigDecimal("-1").multiply(amountDec);
                                        sEntry.balance = sEntry.balance.add(dec);
                                        gEntry.sumOther = gEntry.sumOther.add(dec);
                                    } else {
                                        hasIncome = true;
                                        sEntry.sum = sEntry.sum.add(amountDec);
                                        gEntry.sum = gEntry.sum.add(amountDec);
                                    }
                                    sEntry.accountId = prevCategory;

                                    Cursor cursorC = db.query("tab_categories",  //The table to query
                                            null,             //The array of columns to return (pass null to get all)
                                            "_id = " + prevCategory,              //The columns for the WHERE clause
                                            null,           //The values for the WHERE clause
                                            null,                   //don't group the rows
                                            null,                   //don't filter by row groups
                                            "cat_order DESC");                //The sort order
                                    if (cursorC.moveToFirst()) {
                                        int name = cursorC.getColumnIndex("cat_name");
                                        int typepos = cursorC.getColumnIndex("cat_type");
                                        int archivepos = cursorC.getColumnIndex("cat_order");
                                        do {
                                            sEntry.name = cursorC.getString(name);
                                            sEntry.type = cursorC.getInt(typepos);
                                            if (cursorC.getInt(archivepos) == -1985) {
                                                sEntry.name += " " + "(" + "архив" + ")";
                                            }
                                        } while (cursorC.moveToNext());
                                    }
                                    ii++;
                                    gEntry.accounts.add(sEntry);
                                    cursorC.close();
                                }

                                String amount = cursor.getString(value);
                                BigDecimal amountDec = new BigDecimal(amount);
                                if (amountDec.compareTo(BigDecimal.ZERO) < 0) {
                                    hasExpense = true;
                                    BigDecimal dec = new BigDecimal("-1").multiply(amountDec);
                                    gEntry.sumOther.add(dec);
                                } else {
                                    hasIncome = true;
                                    gEntry.sum.add(amountDec);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    // The period totals built during the scan are discarded and rebuilt from the
                    // net value of each category. Example: one category with sum 100 and balance
                    // 130 has a net of -30 and adds 30 to sumOther. Another with sum 50 and
                    // balance 10 adds 40 to sum.
                    gEntry.sum = BigDecimal.ZERO;
                    gEntry.sumOther = BigDecimal.ZERO;
                    for (int k = 0; k < gEntry.accounts.size(); k++) {
                        BigDecimal newData = gEntry.accounts.get(k).sum.subtract(
                                gEntry.accounts.get(k).balance);
                        if (newData.floatValue() < 0) {
                            BigDecimal dec = new BigDecimal("-1").multiply(newData);
                            gEntry.sumOther = gEntry.sumOther.add(dec);
                        } else {
                            gEntry.sum = gEntry.sum.add(newData);
                        }
                    }

                    // One entry per period, in date order. renderChart uses the position in this
                    // list as the x value.
                    chartData.accounts.add(gEntry);
                }
            } else if (chartMode == 2) { // yearly
                // Yearly mode covers every calendar year from fd's year to ld's year inclusive.
                // Example: a range that stays within one year gives yearsC 0 and a single window.
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(fd);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(ld);
                int yearsC = endDate.get(Calendar.YEAR)
                        - startDate.get(Calendar.YEAR);
                for (int j = 0; j <= yearsC; j++) {
                    c2 = Calendar.getInstance();
                    c2.setTimeInMillis(fd);
                    // fd is already the 1st of a month, so setting the month to January gives 1
                    // January of fd's year. Adding j years then moves to each later year.
                    c2.set(Calendar.MONTH, 0);
                    c2.set(Calendar.HOUR_OF_DAY, 0);
                    c2.clear(Calendar.MINUTE);
                    c2.clear(Calendar.SECOND);
                    c2.clear(Calendar.MILLISECOND);
                    c2.add(Calendar.YEAR, j);
                    long start = c2.getTimeInMillis();
                    c2.add(Calendar.YEAR, 1);
                    long end = c2.getTimeInMillis();

                    // catId holds the year's start in milliseconds, and renderChart reads the year
                    // label from it.
                    CategoryEntry cEntry = chartData.new CategoryEntry();
                    cEntry.transactions = new ArrayList<>();
                    cEntry.catId = start;

                    // Same query and category merge as the other modes, collecting items into
                    // cEntry.transactions.
                    cursor = db.query("tab_transactions",                                             //The table to query
                            null,             //The array of columns to return (pass null to get all)
                            "tr_date >= " + start + " AND tr_date < " + end
                                    + " and tr_ttype != 4 and tr_acc_id != -793561 " + newPath
                                    + " and tr_planned != 1",
                            null,           //The values for the WHERE clause
                            null,                   //don't group the rows
                            null,                   //don't filter by row groups
                            "tr_cat_id ASC");                //The sort order
                    BigDecimal sum = new BigDecimal("0");

                    cEntry.transactions = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        int date = cursor.getColumnIndex("tr_date");
                        int value = cursor.getColumnIndex("tr_sum");
                        int descr = cursor.getColumnIndex("tr_comment");
                        int type = cursor.getColumnIndex("tr_ttype");
                        int account = cursor.getColumnIndex("tr_acc_id");
                        int cat = cursor.getColumnIndex("tr_cat_id");

                        int valutecol = cursor.getColumnIndex("tr_valute");
                        int prevCategory = -1;
                        int ii = -1;
                        do {
                            int valuteId = cursor.getInt(valutecol);
                            if (!(cursor.getInt(type) == 2 && isExcluded) && !(
                                    cursor.getInt(type) == 4)) {
                                AccountEntry sEntry = chartData.new AccountEntry();
                                cursor.getInt(type);
                                if (prevCategory != -1 && prevCategory == cursor.getInt(cat)) {
                                    if (prevCategory == cursor.getInt(cat)) {
                                        String amount = cursor.getString(value);
                                        BigDecimal amountDec = new BigDecimal(amount);

                                        //convert value
                                        if (mainCurrency != valuteId) {
                                            BigDecimal sourceCurr = currencyManager.ratesByIndex.get(mainCurrency).rate;
                                            BigDecimal destCurr = currencyManager.ratesByIndex.get(valuteId).rate;
                                            BigDecimal ratio = destCurr.divide(sourceCurr, 5, RoundingMode.HALF_UP);
                                            amountDec = amountDec.multiply(ratio);
                                        }
                                        sEntry = cEntry.transactions.get(ii);
                                        if (amountDec.compareTo(BigDecimal.ZERO) < 0) {
                                            hasExpense = true;
                                            BigDecimal dec = new BigDecimal("-1").multiply(amountDec);
                                            sEntry.balance = sEntry.balance.add(dec);
                                            cEntry.sumOther = cEntry.sumOther.add(dec);
                                        } else {
                                            hasIncome = true;
                                            sEntry.sum = sEntry.sum.add(amountDec);
                                            cEntry.sum = cEntry.sum.add(amountDec);
                                        }
                                        cEntry.transactions.set(ii, sEntry);
                                    }
                                } else {
                                    prevCategory = cursor.getInt(cat);
                                    String amount = cursor.getString(value);
                                    BigDecimal amountDec = new BigDecimal(amount);

                                    //convert value
                                    if (mainCurrency != valuteId) {
                                        BigDecimal sourceCurr = currencyManager.ratesByIndex.get(mainCurrency).rate;
                                        BigDecimal destCurr = currencyManager.ratesByIndex.get(valuteId).rate;
                                        BigDecimal ratio = destCurr.divide(sourceCurr, 5, RoundingMode.HALF_UP);
                                        amountDec = amountDec.multiply(ratio);

                                    }
                                    if (amountDec.compareTo(BigDecimal.ZERO) < 0) {
                                        hasExpense = true;
                                        BigDecimal dec = new BigDecimal("-1").multiply(amountDec);
                                        sEntry.balance = sEntry.balance.add(dec);
                                        cEntry.sumOther = cEntry.sumOther.add(dec);
                                    } else {
                                        hasIncome = true;
                                        sEntry.sum = sEntry.sum.add(amountDec);
                                        cEntry.sum = cEntry.sum.add(amountDec);
                                    }
                                    sEntry.accountId = prevCategory;

                                    Cursor cursorC = db.query("tab_categories",  //The table to query
                                            null,             //The array of columns to return (pass null to get all)
                                            "_id = " + prevCategory,              //The columns for the WHERE clause
                                            null,           //The values for the WHERE clause
                                            null,                   //don't group the rows
                                            null,                   //don't filter by row groups
                                            "cat_order DESC");                //The sort order
                                    if (cursorC.moveToFirst()) {
                                        int name = cursorC.getColumnIndex("cat_name");
                                        int typepos = cursorC.getColumnIndex("cat_type");
                                        int archivepos = cursorC.getColumnIndex("cat_order");
                                        do {
                                            sEntry.name = cursorC.getString(name);
                                            sEntry.type = cursorC.getInt(typepos);
                                            if (cursorC.getInt(archivepos) == -1985) {
                                                sEntry.name += " " + "(" + "архив" + ")";
                                            }
                                        } while (cursorC.moveToNext());
                                    }
                                    ii++;
                                    cEntry.transactions.add(sEntry);
                                    cursorC.close();
                                }

                                String amount = cursor.getString(value);
                                BigDecimal amountDec = new BigDecimal(amount);
                                if (amountDec.compareTo(BigDecimal.ZERO) < 0) {
                                    hasExpense = true;
                                    BigDecimal dec = new BigDecimal("-1").multiply(amountDec);
                                    cEntry.sumOther.add(dec);
                                } else {
                                    hasIncome = true;
                                    cEntry.sum.add(amountDec);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    // As in monthly mode, the year totals are rebuilt from each category's net
                    // value, so income and expense inside one category offset each other.
                    cEntry.sum = BigDecimal.ZERO;
                    cEntry.sumOther = BigDecimal.ZERO;
                    for (int k = 0; k < cEntry.transactions.size(); k++) {
                        BigDecimal newData = cEntry.transactions.get(k).sum.subtract(
                                cEntry.transactions.get(k).balance);
                        if (newData.floatValue() < 0) {
                            BigDecimal dec = new BigDecimal("-1").multiply(newData);
                            cEntry.sumOther = cEntry.sumOther.add(dec);
                        } else {
                            cEntry.sum = cEntry.sum.add(newData);
                        }

                    }

                    chartData.categories.add(cEntry);
                }

            }
        }
        // Only the applyFilters path renders from here. It runs on the caller's thread, so that
        // caller must be on the UI thread. requireView throws when no view exists, and that
        // exception is swallowed.
        if (isFirstLoad) {
            try {
                renderChart(requireView(), chartMode);
                renderedMode = chartMode;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Turns chartData into the chart for aMode, which uses the same numbering as chartMode. It
     * switches between the chart and the empty layout, builds the axis labels and title, builds
     * four data sets, writes the summary figures, and sets the viewport, animation and highlight.
     */
    public final void renderChart(View view, int aMode) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // show the empty view when there is no data for the selected mode
        if ((chartData.accounts.size() == 0 && aMode == 1)
                || (chartData.categories.size() == 0 && aMode == 2)
                || (chartData.entries.size() == 0 && aMode == 0)) {
            // Each mode is judged empty by its own list: entries for weekly, accounts for monthly
            // and categories for yearly. This also guarantees at least one period below, which the
            // trailing-label code needs when it reads index j - 1.
            LinearLayout ll_all_chr = (LinearLayout) view.findViewById(R.id.ln_all_chr);
            ll_all_chr.setVisibility(LinearLayout.GONE);
            LinearLayout ll_all_empty_chr = (LinearLayout) view.findViewById(R.id.ln_all_empty_chr);
            ll_all_empty_chr.setVisibility(LinearLayout.VISIBLE);
            return;
        } else {
            LinearLayout ll_all_chr = (LinearLayout) view.findViewById(R.id.ln_all_chr);
            ll_all_chr.setVisibility(LinearLayout.VISIBLE);
            LinearLayout ll_all_empty_chr = (LinearLayout) view.findViewById(R.id.ln_all_empty_chr);
            ll_all_empty_chr.setVisibility(LinearLayout.GONE);
        }
        // Selection indices are cleared because the entries they referred to are about to be
        // replaced.
        selectedEntryIndex = -1;
        selectedDataSetIndex = -1;
        TextView min_ex = (TextView) view.findViewById(R.id.st_ch_min_ex);
        TextView max_ex = (TextView) view.findViewById(R.id.st_ch_max_ex);
        TextView av_ex = (TextView) view.findViewById(R.id.st_ch_av_ex);

        TextView min_in = (TextView) view.findViewById(R.id.st_ch_min_in);
        TextView max_in = (TextView) view.findViewById(R.id.st_ch_max_in);
        TextView av_in = (TextView) view.findViewById(R.id.st_ch_av_in);
        // currentType swaps 0 and 1. Below, 0 is monthly, 1 is weekly and 2 is yearly. Example:
        // aMode 1 (monthly in loadData) gives currentType 0 and takes the monthly branch.
        int currentType = aMode;
        // custom renderer for the value labels
        chart.setRenderer(new LineValueRenderer(chart, chart.getAnimator(),
                chart.getViewPortHandler()));
        XAxis l = this.chart.getXAxis();
        // Extra space below the axis, because month labels end with a newline and take two text
        // lines.
        l.setYOffset(20f);
        this.chart.setExtraBottomOffset(10f);
        if (currentType == 1) {
            currentType = 0;
        } else if (currentType == 0) {
            currentType = 1;
        }
        // cs ends on the last real period, and the title is taken from it.
        Calendar cs = Calendar.getInstance();
        int count = 0;
        if (currentType == 0) { // monthly
            // Each label array has one slot more than there are periods. The extra slot labels the
            // position just after the last period.
            xLabels = new String[chartData.accounts.size() + 1];
            xTimestamps = new long[chartData.accounts.size() + 1];
            xSubLabels = new String[chartData.accounts.size() + 1];
            int ms = prefs.getInt("set_monthstart", 1);
            for (int j = 0; j < xLabels.length; j++) {
                Calendar c = Calendar.getInstance();
                // The final slot has no group of its own, so it takes the previous group's date
                // plus one month.
                if (!(j < xLabels.length - 1)) {
                    c.setTimeInMillis(chartData.accounts.get(j - 1).groupId);
                    c.add(Calendar.MONTH, 1);
                } else {
                    c.setTimeInMillis(chartData.accounts.get(j).groupId);
                    cs = c;
                }

                // DateFormat gives the short month name in the device locale.
                String strMonth = (String) DateFormat.format("MMM", c.getTime());
                xLabels[j] = strMonth + "\n";
                // When months start on a day other than the 1st, a period covers parts of two
                // months, so the label names both. Example: a window starting on 15 March gets
                // "Mar-Apr".
                if (ms > 1) {
                    c.add(Calendar.MONTH, 1);
                    String strMonth1 = (String) DateFormat.format("MMM", c.getTime());
                    xLabels[j] = strMonth + "-" + strMonth1 + "\n";
                }
                xSubLabels[j] = "";
                // xTimestamps stores the year of each label, not a time in milliseconds.
                xTimestamps[j] = c.get(Calendar.YEAR);
            }
        } else if (currentType == 1) { // weekly
            long last = 0;
            // count is the number of weeks that are actually charted. It sizes the weekly label
            // arrays and decides the visible range and the padding below.
            for (int i = 0; i < chartData.accounts.size(); i++) {
                count += chartData.accounts.get(i).categories.size();
            }

            xLabels = new String[count + 1];
            xSubLabels = new String[count + 1];
            xTimestamps = new long[count + 1];
            int k = 0;
            for (int i = 0; i < chartData.accounts.size(); i++) {
                int size = chartData.accounts.get(i).categories.size();
                for (int j = 0; j < size; j++) {
                    cs = Calendar.getInstance();
                    cs.setTimeInMillis(chartData.accounts.get(i).categories.get(j).startId);
                    cs.getTimeInMillis();
                    String day = String.valueOf(cs.get(Calendar.DAY_OF_MONTH));
                    int month = cs.get(Calendar.MONTH);
                    String strMonth = (String) DateFormat.format("MMM", cs.getTime());

                    String strMonthF = (String) DateFormat.format("MMMM", cs.getTime());
                    cs.setTimeInMillis(chartData.accounts.get(i).categories.get(j).endId);
                    // endId is exclusive, so the last day of the week is the end day minus one.
                    // When the end was clamped to the 1st of the next month, this gives 0, so the
                    // code steps back one day to get the real last day. Example: a week from the
                    // 29th to the 1st is labelled 29-31 in a 31-day month.
                    String dayM = String.valueOf(cs.get(Calendar.DAY_OF_MONTH) - 1);
                    last = cs.getTimeInMillis();
                    if (cs.get(Calendar.MONTH) != month) {
                        cs.add(Calendar.DATE, -1);
                        dayM = String.valueOf(cs.get(Calendar.DAY_OF_MONTH));
                    }
                    cs.setTimeInMillis(chartData.accounts.get(i).categories.get(j).startId);
                    // Labels look like "22-28 Mar ". xSubLabels keeps the full month name for the
                    // same slot.
                    xLabels[k] = day + "-" + dayM + " " + strMonth + " ";
                    xSubLabels[k] = strMonthF;
                    xTimestamps[k] = cs.get(Calendar.YEAR);
                    k++;
                }
            }
            // The extra slot after the last week is labelled from the last week's end date.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(last);
            String dayM = String.valueOf(c.get(Calendar.DAY_OF_MONTH) - 1);
            c.add(Calendar.WEEK_OF_MONTH, 1);
            String strMonth = (String) DateFormat.format("MMM", c.getTime());
            xLabels[k] = dayM + "-" + "" + " " + strMonth + " ";
            xTimestamps[k] = c.get(Calendar.YEAR);
        } else if (currentType == 2) { // yearly

            // Yearly labels are just the year numbers. The extra slot gets the year after the last
            // period.
            xLabels = new String[chartData.categories.size() + 1];
            xTimestamps = new long[chartData.categories.size() + 1];
            xSubLabels = new String[chartData.categories.size() + 1];
            for (int j = 0; j < xLabels.length; j++) {
                Calendar c = Calendar.getInstance();
                if (!(j < xLabels.length - 1)) {
                    c.setTimeInMillis(chartData.categories.get(j - 1).catId);
                    c.add(Calendar.YEAR, 1);
                } else {
                    c.setTimeInMillis(chartData.categories.get(j).catId);
                    cs = c;
                }

                xLabels[j] = "" + c.get(Calendar.YEAR);
                xSubLabels[j] = "";
                xTimestamps[j] = c.get(Calendar.YEAR);
            }
        }
        // Monthly mode shows the year of the last period, weekly mode shows its full month name
        // and year, and yearly mode shows no title.
        if (currentType == 0) {
            titleView.setText("" + cs.get(Calendar.YEAR));
        } else if (currentType == 1) {
            String strMonthF = (String) DateFormat.format("MMMM", cs.getTime());
            titleView.setText(strMonthF + " " + cs.get(Calendar.YEAR) + "");
        } else if (currentType == 2) {
            titleView.setText("");
        }
        // Expense points are the sumOther magnitudes of each period at x 0, 1, 2 and so on. In
        // weekly mode they are numbered across all months.
        ArrayList<Entry> valsComp1 = new ArrayList<>();
        if (currentType == 0) {
            for (int i = 0; i < this.chartData.accounts.size(); i++) {
                valsComp1.add(new Entry(i, this.chartData.accounts.get(i).sumOther.floatValue()));
            }
        } else if (currentType == 1) {
            int l1 = 0;
            for (int i = 0; i < this.chartData.accounts.size(); i++) {
                int size = this.chartData.accounts.get(i).categories.size();
                for (int j = 0; j < size; j++) {
                    Calendar.getInstance();
                    valsComp1.add(new Entry(l1,
                            this.chartData.accounts.get(i).categories.get(j).sumOther.floatValue()));
                    l1++;
                }
            }
        }
        if (currentType == 2) {
            for (int i = 0; i < this.chartData.categories.size(); i++) {
                valsComp1.add(new Entry(i,
                        this.chartData.categories.get(i).sumOther.floatValue()));
            }
        }
        LineDataSet set1 = new LineDataSet(valsComp1, "DataSetEx");
        // A hidden set still adds to the axis range, but it is not drawn when no period had an
        // expense.
        if (!hasExpense) {
            set1.setVisible(false);
        }
        set1.setLineWidth(6f);
        set1.setCircleRadius(7f);
        set1.setDrawCircleHole(false);
        set1.setColor(ContextCompat.getColor(getActivity(), R.color.catRed));
        set1.setCircleColor(ContextCompat.getColor(getActivity(), R.color.catRed));
        set1.setHighLightColor(ContextCompat.getColor(getActivity(), R.color.catBlue));
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setValueTextSize(12f);
        // text color
        set1.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.catRed));
        // Expense values use NegativeAmountFormatter, with the fragment passed in.
        set1.setValueFormatter(new NegativeAmountFormatter(this));
        set1.setDrawHorizontalHighlightIndicator(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();


        // The expense set must stay at index 0. LineValueRenderer compares data set 0 with data
        // set 2 by position.
        dataSets.add(set1); // add the data sets

        // The loop runs once and adds a hidden set at index 1. Its y of -1 sits at negative x, so
        // the x formatter shows no label there.
        for (int a = 0; a < 1; a++) {
            ArrayList<Entry> valsComp = new ArrayList<>();
            // hidden entries left of the first point keep the chart layout stable
            for (int i = -1; i < 0; i++) {
                valsComp.add(new Entry(i, (float) -1));
            }
            // With fewer than 4 points, an extra hidden entry at x -2 widens the range to the
            // left, so the 4-point view below is not stretched by missing data.
            if ((chartData.accounts.size() < 4 && currentType == 0)) {
                valsComp.add(new Entry(-2, (float) -1));
            } else if (chartData.categories.size() < 4 && currentType == 2) {
                valsComp.add(new Entry(-2, (float) -1));
            } else if (count < 4 && currentType == 1) {
                valsComp.add(new Entry(-2, (float) -1));
            }

            LineDataSet set = new LineDataSet(valsComp, "DataSet " + (a + 1));
            set.setVisible(false);
            dataSets.add(set);
        }

        // Income points are the sum value of each period, on the same x positions as the expenses.
        ArrayList<Entry> valsComp = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        if (currentType == 0) {
            for (int i = 0; i < this.chartData.accounts.size(); i++) {
                valsComp.add(new Entry(i, this.chartData.accounts.get(i).sum.floatValue()));
                if (this.chartData.accounts.get(i).sum.floatValue()
                        - valsComp1.get(i).getY() < 0) {
                    colors.add(Color.LTGRAY);
                } else if (this.chartData.accounts.get(i).sum.floatValue()
                        - valsComp1.get(i).getY() == 0) {
                    colors.add(Color.BLUE);
                } else {
                    colors.add(Color.YELLOW);
                }
            }
        } else if (currentType == 1) {
            int count1 = 0;

            for (int i = 0; i < this.chartData.accounts.size(); i++) {
                for (int j = 0; j < this.chartData.accounts.get(i).categories.size(); j++) {
                    valsComp.add(new Entry(count1,
                            this.chartData.accounts.get(i).categories.get(j).sum.floatValue()));
                    count1++;
                }
            }

        }
        if (currentType == 2) {
            for (int i = 0; i < this.chartData.categories.size(); i++) {
                valsComp.add(new Entry(i,
                        this.chartData.categories.get(i).sum.floatValue()));
                if (this.chartData.categories.get(i).sum.floatValue() - valsComp1.get(i).getY() > 0) {
                    colors.add(Color.LTGRAY);
                } else {
                    colors.add(Color.GREEN);
                }
            }
        }

        // The income set goes in at index 2, which is the index LineValueRenderer reads when it
        // compares labels.
        LineDataSet set2 = new LineDataSet(valsComp, "DataSetIn");
        if (!hasIncome) {
            set2.setVisible(false);
        }

        set2.setLineWidth(6f);
        set2.setCircleRadius(7f);
        set2.setDrawCircleHole(false);
        set2.setDrawHorizontalHighlightIndicator(false);
        set2.setHighLightColor(ContextCompat.getColor(getActivity(), R.color.catBlue));
        set2.setColor(ContextCompat.getColor(getActivity(), R.color.catGreen));
        set2.setCircleColor(ContextCompat.getColor(getActivity(), R.color.catGreen));
        set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set2.setValueTextSize(12f);
        // text color
        set2.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.catGreen));
        // Income values use PositiveAmountFormatter, with the fragment passed in.
        set2.setValueFormatter(new PositiveAmountFormatter(this));

        dataSets.add(set2); // add the data sets

        // A hidden trailing set at index 3 puts points at x = number of periods, plus one more
        // when there are fewer than 4. This raises getXChartMax() so the last real point is not at
        // the right edge. Example: 3 monthly periods add points at 3 and 4, so the maximum is 4.
        for (int a = 0; a < 1; a++) {
            ArrayList<Entry> valsComp2 = new ArrayList<>();

            if (currentType == 0) {
                valsComp2.add(new Entry(chartData.accounts.size(), (float) 0));
            } else if (currentType == 2) {
                valsComp2.add(new Entry(chartData.categories.size(), (float) 0));
            } else if (currentType == 1) {
                valsComp2.add(new Entry(xLabels.length - 1, (float) 0));
            }
            if ((chartData.accounts.size() < 4 && currentType == 0)) {
                valsComp2.add(new Entry(chartData.accounts.size() + 1, (float) 0));
            } else if (chartData.categories.size() < 4 && currentType == 2) {
                valsComp2.add(new Entry(chartData.categories.size() + 1, (float) 0));
            } else if (count < 4 && currentType == 1) {
                valsComp2.add(new Entry(xLabels.length, (float) 0));
            }

            LineDataSet set = new LineDataSet(valsComp2, "DataSet " + (a + 1));
            set.setVisible(false);
            set.setDrawHorizontalHighlightIndicator(false);
            set.setHighLightColor(ContextCompat.getColor(getActivity(), R.color.catBlue));
            dataSets.add(set);
        }

        // minEx starts at -1 as a marker for "no value yet". The average divides by the number of
        // periods, so periods with zero count too. Example: expenses 10, 0 and 20 give a minimum
        // of 0, a maximum of 20 and an average of 10.
        float sumEx = 0f;
        float maxEx = 0f;
        float minEx = -1f;
        for (int i = 0; i < valsComp1.size(); i++) {
            sumEx += valsComp1.get(i).getY();
            if (valsComp1.get(i).getY() > maxEx) {
                maxEx = valsComp1.get(i).getY();
            }
            if (minEx == -1f || valsComp1.get(i).getY() < minEx) {
                minEx = valsComp1.get(i).getY();
            }
        }
        float avgEx = sumEx / valsComp1.size();
        float sumIn = 0f;
        float minIn = -1f;
        float maxIn = 0f;
        for (int i = 0; i < valsComp.size(); i++) {
            sumIn += valsComp.get(i).getY();
            if (valsComp.get(i).getY() > maxIn) {
                maxIn = valsComp.get(i).getY();
            }
            if (minIn == -1f || valsComp.get(i).getY() < minIn) {
                minIn = valsComp.get(i).getY();
            }
        }
        float avgIn = sumIn / valsComp.size();
        // Summary figures go through the same String.valueOf to BigDecimal conversion as the axis
        // labels. They are formatted with 0 and mainCurrency.
        minExpenseView.setText(CalendarUtils.formatAmount(
                new BigDecimal(String.valueOf(maxEx)), 0, mainCurrency));
        maxExpenseView.setText(CalendarUtils.formatAmount(
                new BigDecimal(String.valueOf(minEx)), 0, mainCurrency));
        avgExpenseView.setText(CalendarUtils.formatAmount(
                new BigDecimal(String.valueOf(avgEx)), 0, mainCurrency));
        minIncomeView.setText(CalendarUtils.formatAmount(
                new BigDecimal(String.valueOf(maxIn)), 0, mainCurrency));
        maxIncomeView.setText(CalendarUtils.formatAmount(
                new BigDecimal(String.valueOf(minIn)), 0, mainCurrency));
        avgIncomeView.setText(CalendarUtils.formatAmount(
                new BigDecimal(String.valueOf(avgIn)), 0, mainCurrency));

        // setData replaces whatever the previous render drew.
        LineData data = new LineData(dataSets);
        chart.setData(data);
        chart.invalidate();

        // reset zoom and translation so the chart fits the screen
        chart.fitScreen();

        // fitScreen has just reset the zoom. The view shows 3 points, or 4 when fewer than four
        // weekly or monthly points exist. Yearly mode always uses 3.
        int xRange = 3;
        if ((count < 4 && currentType == 1) || (chartData.accounts.size() < 4 && currentType == 0)) {
            xRange = 4;
        }

        // show exactly xRange points at once
        float visibleRange = xRange;
        // Equal minimum and maximum lock the visible width, so the chart can only be dragged
        // sideways. moveViewTo then puts the left edge at getXChartMax() minus the range. Example:
        // a maximum of 12 with range 3 puts the left edge at x 9, showing the latest periods.
        chart.setVisibleXRange(visibleRange, visibleRange);

        // move the view to the last points
        chart.moveViewTo(chart.getXChartMax() - visibleRange, data.getEntryCount(), YAxis.AxisDependency.LEFT);

        // animate the Y axis
        // The Y phase animates from 0 to 1 over 600 ms, so values grow from the axis each time the
        // chart is rendered.
        chart.animateY(600, Easing.EaseInCubic);
        // Highlights the rightmost x position on data set 0, the expense line.
        chart.highlightValue(chart.getXChartMax(), 0);
    }

    /**
     * The default month labels are replaced on every render. The x formatter reads xLabels each
     * time the axis is drawn, so the array must match the data that is currently shown.
     */
    public String[] xLabels = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"},
            xSubLabels = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"};
    public long[] xTimestamps = new long[]{};

    /**
     * A line renderer whose value drawing is replaced. It walks the visible entries of each data
     * set, moves an expense or income label when the two values are close, and draws each label
     * over a rounded background.
     */
    public final class LineValueRenderer extends LineChartRenderer {
        public LineValueRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        @Override
        public final void drawValues(Canvas c) {

            // The library check that value labels may be drawn at the current zoom and entry
            // count. If it fails, no value labels are drawn.
            if (isDrawingValuesAllowed(mChart)) {

                List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

                for (int i = 0; i < dataSets.size(); i++) {

                    ILineDataSet dataSet = dataSets.get(i);

                    // Data sets with values turned off or with no entries are skipped. That
                    // includes the expense or income set when it was hidden for lack of data.
                    if (!shouldDrawValues(dataSet) || dataSet.getEntryCount() < 1)
                        continue;

                    // Resets the shared value paint to this data set's text style. drawValue
                    // changes the paint's colour and alpha, so this call is needed for each set.
                    applyValueTextStyle(dataSet);

                    Transformer trans1 = mChart.getTransformer(dataSet.getAxisDependency());

                    // The base offset is 1.75 times the circle radius, and it is halved when
                    // circles are not drawn.
                    int valOffset = (int) (dataSet.getCircleRadius() * 1.75f);

                    // With circles turned off, the label sits closer to the line.
                    if (!dataSet.isDrawCirclesEnabled())
                        valOffset = valOffset / 2;

                    // mXBounds holds the first and last visible entry indexes. positions1 stores
                    // them as x,y pixel pairs, so pair k belongs to entry mXBounds.min + k.
                    mXBounds.set(mChart, dataSet);

                    float[] positions1 = trans1.generateTransformedValuesLine(
                            dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(), mXBounds.min, mXBounds.max);

                    ValueFormatter formatter
                            = dataSet.getValueFormatter();

                    MPPointF iconsOffset
                            = MPPointF.getInstance(dataSet.getIconsOffset());
                    iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                    iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);

                    for (int j = 0; j < positions1.length; j += 2) {
                        float x = positions1[j];
                        float y = positions1[j + 1];

                        // Positions rise with x, so the first point past the right edge means
                        // every later point is past it too, and the loop can stop. Points left of
                        // the view or outside it vertically are skipped one by one.
                        if (!mViewPortHandler.isInBoundsRight(x))
                            break;

                        if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y))
                            continue;
                        int k = j / 2;
                        Entry currentEntry = dataSet.getEntryForIndex(mXBounds.min + k);
                        // shift the label when the expense and income values are close to each other
                        float valOffset11;
                        // Dataset 0 (expenses) is compared with dataset 2 (income) at the same
                        // entry index. Both are built from the same period list, so indexes line
                        // up. When the expense is below the income by less than a tenth of
                        // the left axis maximum, or equal to it, its label moves down by 2.75 times the
                        // offset. Canvas y grows downward, so adding moves the label below the
                        // point.
                        if (i == 0) {
                            // Index 2 is the income set. This relies on the order in which
                            // renderChart adds the data sets.
                            Entry entryComp1 = dataSets.get(2).getEntryForIndex(mXBounds.min + k);
                            float data = currentEntry.getY() - entryComp1.getY();
                            // Example: with a left-axis maximum of 1000 the threshold is -100, so
                            // expense 450 against income 500 gives -50 and the expense label moves
                            // down.
                            if ((data < 0
                                    && data
                                    > (chart.getAxisLeft().getAxisMaximum() / 10 * -1)) || currentEntry.getY() == entryComp1.getY()) {
                                valOffset11 = 2.75f * valOffset;
                            } else {
                                valOffset11 = 0;
                            }
                        } else if (i == 2) {
                            // The income label moves down only when income is below expense by
                            // less than a tenth of the axis maximum. Equal values move only the
                            // expense label, which keeps the two labels from landing on the same
                            // spot.
                            Entry entryComp1 = dataSets.get(0).getEntryForIndex(mXBounds.min + k);
                            float data = currentEntry.getY() - entryComp1.getY();
                            if ((data < 0
                                    && data
                                    > (chart.getAxisLeft().getAxisMaximum() / 10 * -1))) {
                                valOffset11 = 2.75f * valOffset;
                            } else {
                                valOffset11 = 0;

                            }
                        } else {
                            valOffset11 = 0;

                        }

                        if (dataSet.isDrawValuesEnabled()) {
                            // The label normally sits valOffset pixels above the point. Adding
                            // valOffset11 pushes it below the point, because canvas y grows
                            // downward. Example: valOffset 35 gives a shift of 96.25, so the label
                            // ends about 61 pixels below the point.
                            drawValue(c, formatter.getFormattedValue(currentEntry.getY()), x, y - valOffset + valOffset11, dataSet.getValueTextColor(k));
                        }
                    }

                    // iconsOffset came from the MPPointF pool, so it is returned to the pool once
                    // this data set is finished.
                    MPPointF.recycleInstance(iconsOffset);
                }
            }
        }

        /**
         * Draws the background in the data set's text colour at alpha 220, then the value in
         * opaque white on top. The colour is set at the start of each call, so leaving the paint
         * white afterwards does not affect the next background.
         */
        @Override
        public final void drawValue(Canvas c, String valueText, float x, float y, int color) {
            mValuePaint.setColor(color);


            // The box is measured with this separate paint. Its font metrics are negative above
            // the baseline, so the box runs from 23 pixels above the text's top to 10 pixels below
            // its bottom.
            Paint paint = new TextPaint();
            paint.setTextSize(12f);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float width = paint.measureText(valueText);
            // The box is sized from a separate 12-unit TextPaint, not from mValuePaint. It reaches width
            // plus 25 on each side of x and is grown by 2 more when drawn. Example: width 40 at x
            // 100 gives a rect from 35 to 165, drawn from 33 to 167 with corner radius 5.
            Rect bounds
                    = new Rect((int) (x - width - 25f),
                    (int) (metrics.top + y - 23f),
                    (int) (width + x + 25f),
                    (int) (metrics.bottom + y + 10f));
            // rounded background behind the value
            mValuePaint.setAlpha(220);
            // The rectangle is grown by 2 pixels on every side and drawn with a corner radius of
            // 5.
            c.drawRoundRect(bounds.left - 2, bounds.top - 2, bounds.right + 2, bounds.bottom + 2, 5f, 5f, mValuePaint);
            mValuePaint.setColor(Color.WHITE);
            mValuePaint.setAlpha(255);
            // The text is drawn with its start at x, so it sits in the right half of a box that
            // reaches width plus 25 pixels on either side of x.
            c.drawText(valueText, x, y, mValuePaint);
        }

        @Override
        public final void drawDataSet(Canvas c, ILineDataSet set) {
            // Lines are drawn by the base renderer without changes. Only the value labels differ.
            super.drawDataSet(c, set);
        }
    }

    /**
     * No action is taken when a value is selected.
     */
    @Override
    public final void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public final void onNothingSelected() {
        // Logs when a selection is cleared, and does nothing else.
        Log.i("Nothing selected", "Nothing selected.");
    }
}
