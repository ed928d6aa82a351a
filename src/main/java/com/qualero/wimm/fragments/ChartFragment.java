/*
 * Builds expense and income line charts from the local transactions table. LoadDataStat walks
 * every month from the first to the last transaction and cuts each month into weekly windows. For
 * each window it sums signed amounts per category, converted to the main currency, then publishes
 * the month and week lists into the shared StatUtils on the main thread. ViewDataChart turns those
 * lists into month, week or year entries: two visible datasets, invisible padding sets and
 * min/average/max labels. Dragging the chart goes through onChartTranslate, which highlights the
 * centre point and refreshes the header and statistics, while MyLineChartRenderer moves value
 * labels so close expense and income labels do not collide.
 */
package com.qualero.wimm.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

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
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.qualero.wimm.R;
import com.qualero.wimm.StatisticActivity;
import com.qualero.wimm.db.dbHelperLocal;
import com.qualero.wimm.ui.PageViewModel;
import com.qualero.wimm.utils.CurrencyMaster;
import com.qualero.wimm.utils.DataAndUtils;
import com.qualero.wimm.utils.StatUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment that listens to its own chart's gestures and selections; setDataFromActivity is its
 * public entry point for changing the period type or the filters once the view exists.
 */
public class ChartFragment extends Fragment implements OnChartGestureListener,
        OnChartValueSelectedListener {
    // last displayed chart type
    int LastType = 1;
    /**
     * Requested chart type. ViewDataChart swaps 0 and 1, so CurType 1 draws months, 0 draws weeks
     * and 2 draws years; LastType keeps the same raw value and onChartTranslate reads it (1 means
     * months, 0 means weeks).
     */
    int CurType = 1;
    /**
     * Spinner position recorded by the spinner listener and handed to ViewDataChart on every
     * redraw.
     */
    int LastPosition = 0;
    dbHelperLocal dbHelper;
    /**
     * When true, transactions of type 2 are skipped while loading; when false, categories of type
     * 2 are netted so only their balance counts.
     */
    boolean isDebt = false;
    boolean isTag = false;
    SharedPreferences mSettings;
    TextView mExMin;
    TextView mExMid;
    TextView mExMax;
    TextView mInMin;
    TextView mInMid;
    TextView mInMax;
    /**
     * Month and year whose statistics are on screen, so onChartTranslate recomputes only when the
     * highlighted point moves into another one; ViewDataChart resets both to -1.
     */
    int LastMonth = -1;
    int LastYear = -1;
    TextView mTopText;
    List<Integer> valuestopdown;
    private static final String ARG_SECTION_NUMBER = "section_number";

    private LineChart chart;
    private PageViewModel pageViewModel;

    int weekType = 1;

    /**
     * X-axis labels indexed by entry x. ViewDataChart rebuilds this array, arrMonths and arrYears
     * together, each with one extra trailing slot after the last real entry.
     */
    private String[] arrLabels = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"};
    private String[] arrMonths = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"};
    /**
     * Year of each x slot. Its length minus 2 is the index of the last real entry, which
     * onChartTranslate uses as its upper clamp.
     */
    private long[] arrYears = {};

    /**
     * Shared holder of the month, week and year lists. It is created in onCreateView before the
     * loader thread starts, because LoadDataStat builds its items through statUtils.new.
     */
    StatUtils statUtils;
    CurrencyMaster currencyMaster = new CurrencyMaster();
    /**
     * Index into currencyMaster.list of the display currency, read from settings; every amount in
     * another currency is converted to it before it is summed.
     */
    int setCurrencyMain = 0;

    /**
     * Runs on a worker thread when called from onCreateView and on the caller's thread when called
     * from setDataFromActivity. The isDebt parameter shadows the field and decides which
     * transactions are skipped; neeedDraw asks for a redraw after the results are published.
     */
    private void LoadDataStat(boolean isDebt, boolean isTag, boolean neeedDraw) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Fresh lists are built on each call and published at the end, so a reload replaces all
        // earlier results.
        final ArrayList<StatUtils.MonthData> dataMonths = new ArrayList<StatUtils.MonthData>();
        final ArrayList<StatUtils.WeekData> dataWeeks = new ArrayList<StatUtils.WeekData>();

        Calendar calendarnow = Calendar.getInstance();

        // Today at local midnight; weeks that start after this instant are left out of the month
        // totals and of dataWeeks.
        calendarnow.set(Calendar.HOUR_OF_DAY, 0);
        calendarnow.clear(Calendar.MINUTE);
        calendarnow.clear(Calendar.SECOND);
        calendarnow.clear(Calendar.MILLISECOND);

        long dateteken = calendarnow.getTimeInMillis();

        // Sorted by date so that the first and last rows give the range of months to build.
        Cursor c = db.query("tab_transactions", null, null, null, null,
                null, "tr_date ASC");
        long datemin = -1;
        long datemax = -1;
        if (c.moveToFirst()) {
            int dateColIndex = c.getColumnIndex("tr_date");

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(c.getLong(dateColIndex));

            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.clear(Calendar.MINUTE);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);

            // datemin becomes the first day of the month of the earliest transaction.
            cal.set(Calendar.DAY_OF_MONTH, 1);

            datemin = cal.getTimeInMillis();
        }

        if (c.moveToLast()) {
            int dateColIndex = c.getColumnIndex("tr_date");

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(c.getLong(dateColIndex));

            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.clear(Calendar.MINUTE);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // datemax is the first day of the month after the latest transaction, so that month is
            // counted. Example: a first transaction on 3 January and a last one on 14 March give 1
            // January and 1 April, so dift is 3.
            cal.add(Calendar.MONTH, 1);

            datemax = cal.getTimeInMillis();
        }

        c.close();

        // number of months between the first and the last transaction
        // With no transactions both ends are -1, so the count is 0 and no months are built.
        Calendar calmin = Calendar.getInstance();
        calmin.setTimeInMillis(datemin);
        Calendar calmax = Calendar.getInstance();
        calmax.setTimeInMillis(datemax);
        // Across a year boundary the year term carries the difference: November to the following
        // February gives 1*12 + 1 - 10 = 3 months.
        int dift = (calmax.get(Calendar.YEAR) - calmin.get(Calendar.YEAR)) * 12
                + calmax.get(Calendar.MONTH) - calmin.get(Calendar.MONTH);


        // Each pass builds one MonthData for the half-open range [sl1, sl4), which starts at
        // datemin moved forward r months and ends one month later.
        for (int r = 0; r < (dift); r++) {

            Calendar curdate = Calendar.getInstance();
            curdate.setTimeInMillis(datemin);
            curdate.add(Calendar.MONTH, r);

            long sl1 = curdate.getTimeInMillis();
            int weekIT = curdate.get(Calendar.WEEK_OF_MONTH);
            curdate.add(Calendar.MONTH, 1);

            long sl4 = curdate.getTimeInMillis();

            StatUtils.MonthData mdata = statUtils.new MonthData();
            mdata.weeksItems = new ArrayList<StatUtils.WeekData>();
            mdata.catItems = new ArrayList<StatUtils.CatItemData>();

            mdata.date = sl1;

            Calendar curdateStart = Calendar.getInstance();
            curdateStart.setTimeInMillis(sl1);

            for (int i = 0; i < 31; i++) {

                Calendar curdate1 = Calendar.getInstance();
                curdate1.setTimeInMillis(sl1);
                curdate1.add(Calendar.DAY_OF_MONTH, i);

                int curweekit = curdate1.get(Calendar.WEEK_OF_MONTH);

                if (curdate1.get(Calendar.MONTH) != curdateStart.get(Calendar.MONTH)) {
                    break;
                }

                if (curweekit != weekIT) {
                    weekIT++;
                }

            }

            // Собираем itemweeks в месяц

            for (int i = 0; i <= 7; i++) {
                // At most eight weekly windows are tried per month, which is more than enough to
                // reach the end of any month; a window whose start falls outside the month is
                // skipped.
                Calendar curdate1 = Calendar.getInstance();
                curdate1.setTimeInMillis(sl1);
                // Steps back to the Sunday of this week (DAY_OF_WEEK runs 1..7 from Sunday), then
                // moves forward weekType days and i weeks. Example: if sl1 is a Wednesday (4), it
                // goes back 3 days to Sunday, and weekType 1 then starts each window on Monday.
                // When that first start falls after sl1, it moves back a week so the month's
                // leading days are covered.
                curdate1.add(Calendar.DAY_OF_MONTH, (curdate1.get(Calendar.DAY_OF_WEEK) * (-1)) + 1);
                curdate1.add(Calendar.DAY_OF_MONTH, weekType);
                if (curdate1.getTimeInMillis() > sl1) {
                    curdate1.add(Calendar.DAY_OF_MONTH, -7);
                }
                curdate1.add(Calendar.DAY_OF_MONTH, (7 * i));

                // The first window is clipped so it begins at the month start. Example: the month
                // starts on a Wednesday and weekType is 1, so the window runs from that Wednesday
                // to the next Monday.
                long sl2main = curdate1.getTimeInMillis();

                if (sl2main < sl1) {
                    sl2main = sl1;
                }
                curdate1.add(Calendar.DAY_OF_MONTH, 7);

                // The window end is exclusive and is clipped to sl4, so the last window stops at
                // the first day of the next month.
                long sl3main = sl4;
                long tkek = curdate1.getTimeInMillis();
                if (tkek <= sl4) {
                    sl3main = tkek;
                }

                Calendar cdbufA = Calendar.getInstance();
                cdbufA.setTimeInMillis(sl2main);

                // Windows that begin in another month are dropped, which ends the month after its
                // last partial week.
                if (cdbufA.get(Calendar.MONTH) != curdateStart.get(Calendar.MONTH)) {
                    continue;
                }

                // Rows come sorted by category, so rows of one category are consecutive; the
                // grouping below depends on this order. Type 4 and one account id are excluded
                // here.
                Cursor c2 = db.query("tab_transactions", null, "tr_date >= " + sl2main + " AND tr_date < " + sl3main + " and tr_ttype != 4 and tr_acc_id != -793561", null, null,
                        null, "tr_cat_id ASC");

                int dateColIndex;
                int catserIndex;
                int sumColIndex;
                int commentColIndex;
                int typetypeIndex;
                int accidIndex;
                int valuteIndex;

                // One WeekData per window, covering [date, dateend).
                StatUtils.WeekData wdata = statUtils.new WeekData();
                wdata.catItems = new ArrayList<StatUtils.CatItemData>();
                wdata.date = sl2main;
                wdata.dateend = sl3main;

                if (c2.moveToFirst()) {
                    // определяем номера столбцов по имени в выборке
                    dateColIndex = c2.getColumnIndex("tr_date");
                    sumColIndex = c2.getColumnIndex("tr_sum");
                    commentColIndex = c2.getColumnIndex("tr_comment");
                    typetypeIndex = c2.getColumnIndex("tr_ttype");
                    accidIndex = c2.getColumnIndex("tr_acc_id");


                    catserIndex = c2.getColumnIndex("tr_cat_id");
                    valuteIndex = c2.getColumnIndex("tr_valute");


                    // lastcid is the category of the current group and catidit the index of its
                    // item in wdata.catItems; both start at -1 until the first row is taken.
                    int lastcid = -1;
                    int catidit = -1;
                    do {
                        int valute = c2.getInt(valuteIndex);
                        // Type 2 rows are dropped when isDebt is set, and type 4 rows are dropped
                        // in every case.
                        if (((c2.getInt(typetypeIndex) == 2) && (isDebt == true)) || c2.getInt(typetypeIndex) == 4) {
                            // skipped transaction types
                        } else {
                            StatUtils.CatItemData citem = statUtils.new CatItemData();

                            int trtipe = c2.getInt(typetypeIndex);

                            // The first kept row of the window opens the first category group.
                            if (lastcid == -1) {
                                lastcid = c2.getInt(catserIndex);
                                BigDecimal s1 = new BigDecimal(c2.getString(sumColIndex));
                                // Converts to the main currency by multiplying by the ratio of the
                                // two rubValue rates, rounded to 5 decimals. Example: rates 90 and
                                // 1 give a ratio of 90.00000, so 10 becomes 900.00000.
                                if (setCurrencyMain != valute) {
                                    BigDecimal a1 = currencyMaster.list.get(setCurrencyMain).rubValue;
                                    BigDecimal a2 = currencyMaster.list.get(valute).rubValue;
                                    a2 = a2.divide(a1, 5, RoundingMode.HALF_UP);
                                    s1 = s1.multiply(a2);
                                }

                                // Negative amounts are expenses and are stored as positive values
                                // in sumEx; zero and positive amounts go to sumIn. Both the
                                // category item and the week totals are updated.
                                if (s1.compareTo(BigDecimal.ZERO) < 0) {
                                    BigDecimal ns1 = s1.multiply(new BigDecimal("-1"));
                                    citem.sumEx = citem.sumEx.add(ns1);

                                    wdata.sumEx = wdata.sumEx.add(ns1);

                                } else {
                                    citem.sumIn = citem.sumIn.add(s1);

                                    wdata.sumIn = wdata.sumIn.add(s1);

                                }

                                citem.id = lastcid;

                                // Looks the category up by id for its name and type. If no row
                                // matches, the item keeps the name and type CatItemData starts
                                // with; a cat_order of -1985 adds a suffix to the name.
                                Cursor csubCat = db.query("tab_categories", null, "_id = " + lastcid, null, null,
                                        null, "cat_order DESC");

                                if (csubCat.moveToFirst()) {
                                    int catColIndex = csubCat.getColumnIndex("cat_name");
                                    int typeColIndex = csubCat.getColumnIndex("cat_type");
                                    int catOrderIndex = csubCat.getColumnIndex("cat_order");

                                    do {
                                        citem.catName = csubCat.getString(catColIndex);
                                        citem.type = csubCat.getInt(typeColIndex);

                                        int arrint = csubCat.getInt(catOrderIndex);

                                        if (arrint == -1985) {
                                            citem.catName += " (архив)";
                                        }

                                    } while (csubCat.moveToNext());
                                }

                                // catidit moves forward with each add, so it keeps pointing at the
                                // item that was added last.
                                catidit++;
                                wdata.catItems.add(citem);
                                csubCat.close();

                            } else {

                                // Same category as the previous row: the amount is added to the
                                // existing item at catidit instead of creating a new one.
                                if (lastcid == c2.getInt(catserIndex)) {

                                    if (lastcid == c2.getInt(catserIndex)) {
                                        BigDecimal s1 = new BigDecimal(c2.getString(sumColIndex));
                                        if (setCurrencyMain != valute) {
                                            BigDecimal a1 = currencyMaster.list.get(setCurrencyMain).rubValue;
                                            BigDecimal a2 = currencyMaster.list.get(valute).rubValue;
                                            a2 = a2.divide(a1, 5, RoundingMode.HALF_UP);
                                            s1 = s1.multiply(a2);
                                        }

                                        StatUtils.CatItemData nt = wdata.catItems.get(catidit);

                                        if (s1.compareTo(BigDecimal.ZERO) < 0) {
                                            BigDecimal ns1 = s1.multiply(new BigDecimal("-1"));
                                            nt.sumEx = nt.sumEx.add(ns1);

                                            wdata.sumEx = wdata.sumEx.add(ns1);
                                        } else {

                                            nt.sumIn = nt.sumIn.add(s1);

                                            wdata.sumIn = wdata.sumIn.add(s1);
                                        }

                                        wdata.catItems.set(catidit, nt);


                                    }

                                } else {

                                    // A new category id starts a new group and a new item, built
                                    // the same way as the first one.
                                    lastcid = c2.getInt(catserIndex);
                                    BigDecimal s1 = new BigDecimal(c2.getString(sumColIndex));
                                    if (setCurrencyMain != valute) {
                                        BigDecimal a1 = currencyMaster.list.get(setCurrencyMain).rubValue;
                                        BigDecimal a2 = currencyMaster.list.get(valute).rubValue;
                                        a2 = a2.divide(a1, 5, RoundingMode.HALF_UP);
                                        s1 = s1.multiply(a2);
                                    }

                                    if (s1.compareTo(BigDecimal.ZERO) < 0) {
                                        BigDecimal ns1 = s1.multiply(new BigDecimal("-1"));
                                        citem.sumEx = citem.sumEx.add(ns1);

                                        wdata.sumEx = wdata.sumEx.add(ns1);
                                    } else {
                                        citem.sumIn = citem.sumIn.add(s1);

                                        wdata.sumIn = wdata.sumIn.add(s1);
                                    }

                                    citem.id = lastcid;

                                    Cursor csubCat = db.query("tab_categories", null, "_id = " + lastcid, null, null,
                                            null, "cat_order DESC");

                                    if (csubCat.moveToFirst()) {
                                        int catColIndex = csubCat.getColumnIndex("cat_name");
                                        int typeColIndex = csubCat.getColumnIndex("cat_type");
                                        int catOrderIndex = csubCat.getColumnIndex("cat_order");

                                        do {
                                            citem.catName = csubCat.getString(catColIndex);
                                            citem.type = csubCat.getInt(typeColIndex);

                                            int arrint = csubCat.getInt(catOrderIndex);

                                            if (arrint == -1985) {
                                                citem.catName += " (архив)";
                                            }

                                        } while (csubCat.moveToNext());
                                    }

                                    catidit++;
                                    wdata.catItems.add(citem);
                                    csubCat.close();

                                }

                            }

                            BigDecimal sss = new BigDecimal(c2.getString(sumColIndex));


                            if (sss.compareTo(BigDecimal.ZERO) < 0) {
                                BigDecimal ns1 = sss.multiply(new BigDecimal("-1"));
                                wdata.sumEx.add(ns1);
                            } else {
                                wdata.sumIn.add(sss);
                            }

                        }


                    } while (c2.moveToNext());
                }

                c2.close();

                // убираем перенос кредитных транзакций

                for (int t = 0; t < wdata.catItems.size(); t++) {

                    // When isDebt is false, a category of type 2 keeps only its net balance, and
                    // the week totals drop by the amount cancelled. Example: in 500 and out 300
                    // become in 200 and out 0, with both week totals reduced by 300. In 100 and
                    // out 400 become in 0 and out 300, with both totals reduced by 100.
                    if (wdata.catItems.get(t).type == 2 && !isDebt) {
                        BigDecimal ctmpin = wdata.catItems.get(t).sumIn;
                        BigDecimal ctmpout = wdata.catItems.get(t).sumEx;

                        wdata.catItems.get(t).sumIn = wdata.catItems.get(t).sumIn.subtract(wdata.catItems.get(t).sumEx);

                        if (wdata.catItems.get(t).sumIn.floatValue() < 0) {
                            wdata.catItems.get(t).sumEx = wdata.catItems.get(t).sumIn.multiply(new BigDecimal("-1"));
                            wdata.catItems.get(t).sumIn = BigDecimal.ZERO;
                        } else {
                            wdata.catItems.get(t).sumEx = BigDecimal.ZERO;
                        }

                        ctmpin = ctmpin.subtract(wdata.catItems.get(t).sumIn);
                        ctmpout = ctmpout.subtract(wdata.catItems.get(t).sumEx);

                        wdata.sumEx = wdata.sumEx.subtract(ctmpout);
                        wdata.sumIn = wdata.sumIn.subtract(ctmpin);
                    }
                }

                // Weeks that start after today are kept out of the week list and the month totals,
                // although their categories are still merged into the month's list below.
                if (wdata.date <= dateteken) {
                    mdata.weeksItems.add(wdata);
                    dataWeeks.add(wdata);

                    mdata.sumEx = mdata.sumEx.add(wdata.sumEx);
                    mdata.sumIn = mdata.sumIn.add(wdata.sumIn);
                }


                // Merges the week's categories into the month's list by id, summing sumEx and
                // sumIn when the id is already there and appending the item otherwise.
                for (int t = 0; t < wdata.catItems.size(); t++) {

                    int catfinditem = -1;
                    for (int i1 = 0; i1 < mdata.catItems.size(); i1++) {
                        if (wdata.catItems.get(t).id == mdata.catItems.get(i1).id) {
                            catfinditem = i1;
                        }
                    }

                    if (catfinditem > -1) {
                        mdata.catItems.get(catfinditem).sumEx = mdata.catItems.get(catfinditem).sumEx.add(wdata.catItems.get(t).sumEx);
                        mdata.catItems.get(catfinditem).sumIn = mdata.catItems.get(catfinditem).sumIn.add(wdata.catItems.get(t).sumIn);
                    } else {
                        mdata.catItems.add(wdata.catItems.get(t));
                    }

                }


            }

            // A month is added even when it ends up with no weeks.
            dataMonths.add(mdata);


        }


        // The results are published and drawn on the main thread.
        Runnable publish = new Runnable() {
            @Override
            public void run() {
                // Replaces the earlier lists in one step on the main thread. dataYears is emptied
                // here and is filled only when ViewDataChart draws the year view.
                statUtils.dataMonths = dataMonths;
                statUtils.dataYears = new ArrayList<StatUtils.YearData>();
                statUtils.dataWeeks = dataWeeks;

                statUtils.isDataLoaded = true;

                // Redraws with the latest CurType; an exception, for example when getView()
                // returns null after the view is gone, is dropped and LastType stays unchanged.
                if (neeedDraw == true) {
                    try {
                        ViewDataChart(getView(), CurType, LastPosition);
                        LastType = CurType;
                    } catch (Exception e) {

                    }
                }
            }
        };
        // Called on the main thread, as from setDataFromActivity, the results are published before
        // LoadDataStat returns; from the loader thread they are posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            publish.run();
        } else {
            new Handler(Looper.getMainLooper()).post(publish);
        }

    }


    /**
     * Draws the chart for one period type from the lists in statUtils. It sets x labels and the
     * header, builds the expense, income and padding datasets, fills the min/average/max fields
     * and then scrolls to the latest entries. The type is swapped first, so 0 means months, 1
     * weeks and 2 years.
     */
    private void ViewDataChart(View root, int type, final int position) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();


        // The chart block is shown only when there are months or years and at least one week;
        // otherwise the empty-state block is shown, but the rest of the method still runs.
        if ((statUtils.dataMonths.size() != 0 || statUtils.dataYears.size() != 0) && statUtils.dataWeeks.size() != 0) {
            LinearLayout layout1 = (LinearLayout) root.findViewById(R.id.ln_all_chr);
            layout1.setVisibility(View.VISIBLE);

            layout1 = (LinearLayout) root.findViewById(R.id.ln_all_empty_chr);
            layout1.setVisibility(View.GONE);


        } else {
            LinearLayout layout1 = (LinearLayout) root.findViewById(R.id.ln_all_chr);
            layout1.setVisibility(View.GONE);

            layout1 = (LinearLayout) root.findViewById(R.id.ln_all_empty_chr);
            layout1.setVisibility(View.VISIBLE);
        }

        // Forces the next drag to recompute the statistics for whichever year or month it lands
        // on.
        LastMonth = -1;
        LastYear = -1;

        TextView tvExMin = (TextView) (root.findViewById(R.id.st_ch_min_ex));
        TextView tvExMax = (TextView) (root.findViewById(R.id.st_ch_max_ex));
        TextView tvExMid = (TextView) (root.findViewById(R.id.st_ch_av_ex));

        TextView tvInMin = (TextView) (root.findViewById(R.id.st_ch_min_in));
        TextView tvInMax = (TextView) (root.findViewById(R.id.st_ch_max_in));
        TextView tvInMid = (TextView) (root.findViewById(R.id.st_ch_av_in));


        // A new renderer is installed on every draw; it supplies the custom value-label placement.
        chart.setRenderer(new MyLineChartRenderer(105, chart, chart.getAnimator(),
                chart.getViewPortHandler()));
        chart.getXAxis().setYOffset(20F);

        chart.setExtraBottomOffset(10F);


        Calendar calendar = Calendar.getInstance();

        // Swaps 0 and 1, so the raw type 1 draws months and 0 draws weeks.
        if (type == 1) {
            type = 0;
        } else if (type == 0) {
            type = 1;
        }

        int countweeks = 0;

        statUtils.dataYears = new ArrayList<StatUtils.YearData>();
        if (type == 0) {
            // Month view: one slot per month plus one for the month after the last, each labelled
            // with the short month name and its year.
            arrLabels = new String[statUtils.dataMonths.size() + 1];
            arrYears = new long[statUtils.dataMonths.size() + 1];
            arrMonths = new String[statUtils.dataMonths.size() + 1];
            for (int i = 0; i < arrLabels.length; i++) {

                Calendar curmonth = Calendar.getInstance();
                if (i < arrLabels.length - 1) {
                    curmonth.setTimeInMillis(statUtils.dataMonths.get(i).date);
                    calendar = curmonth;
                } else {
                    curmonth.setTimeInMillis(statUtils.dataMonths.get(i - 1).date);
                    curmonth.add(Calendar.MONTH, 1);
                }

                final String month = (String) DateFormat.format("MMM",
                        curmonth.getTime());

                arrLabels[i] = month + "\n";
                arrMonths[i] = "";
                arrYears[i] = curmonth.get(Calendar.YEAR);
            }
        } else if (type == 1) {
            // countweeks is the total number of week entries; it sizes the arrays and decides the
            // padding and visible range later.
            for (int i = 0; i < statUtils.dataMonths.size(); i++) {
                countweeks += statUtils.dataMonths.get(i).weeksItems.size();
            }
            // one extra slot for the trailing label
            arrLabels = new String[countweeks + 1];
            arrMonths = new String[countweeks + 1];
            arrYears = new long[countweeks + 1];

            long lastendtrweek = 0;

            int s = 0;
            for (int i = 0; i < statUtils.dataMonths.size(); i++) {

                int count1 = statUtils.dataMonths.get(i).weeksItems.size();

                for (int t = 0; t < count1; t++) {

                    Calendar curmonth = Calendar.getInstance();
                    curmonth.setTimeInMillis(statUtils.dataMonths.get(i).weeksItems.get(t).date);
                    long lastslat = curmonth.getTimeInMillis();

                    final String d1 = String.valueOf(curmonth.get(Calendar.DAY_OF_MONTH));
                    int month = curmonth.get(Calendar.MONTH);
                    final String month1 = (String) DateFormat.format("MMM",
                            curmonth.getTime());
                    final String month2 = (String) DateFormat.format("MMMM",
                            curmonth.getTime());
                    curmonth.setTimeInMillis(statUtils.dataMonths.get(i).weeksItems.get(t).dateend);

                    // dateend is exclusive, so the label shows the day before it. Example: a
                    // window from the 3rd up to the 10th is labelled "3-9 Mar".
                    String d2 = String.valueOf(curmonth.get(Calendar.DAY_OF_MONTH) - 1);


                    lastendtrweek = curmonth.getTimeInMillis();


                    // When the end falls on the first of the next month, stepping back one day
                    // gives the last day of this month. Example: an end on 1 April gives 31 rather
                    // than 0.
                    if (curmonth.get(Calendar.MONTH) != month) {
                        curmonth.add(Calendar.DAY_OF_MONTH, -1);
                        d2 = String.valueOf(curmonth.get(Calendar.DAY_OF_MONTH));
                    }

                    curmonth.setTimeInMillis(statUtils.dataMonths.get(i).weeksItems.get(t).date);

                    arrLabels[s] = d1 + "-" + d2 + " " + month1 + " ";
                    arrMonths[s] = month2;
                    arrYears[s] = curmonth.get(Calendar.YEAR);

                    calendar = curmonth;

                    s++;
                }
            }

            // The trailing slot after the last week is labelled from the day before the last
            // window's end and the month one week later.
            Calendar curmonth = Calendar.getInstance();
            curmonth.setTimeInMillis(lastendtrweek);

            String d1 = String.valueOf(curmonth.get(Calendar.DAY_OF_MONTH) - 1);
            curmonth.add(Calendar.WEEK_OF_MONTH, 1);

            final String month1 = (String) DateFormat.format("MMM",
                    curmonth.getTime());

            arrLabels[s] = d1 + "- " + month1 + " ";
            arrYears[s] = curmonth.get(Calendar.YEAR);


        } else if (type == 2) { // Группировка по годам

            // Year view: consecutive months are folded into one YearData per calendar year.
            // currentyear is -2 until the first month is seen, and itfill indexes the last year
            // added, because it moves only when a new year is appended. Example: November,
            // December, January give two years, the first one summing November and December.
            long currentyear = -2;
            int itfill = -1;

            for (int i = 0; i < statUtils.dataMonths.size(); i++) {

                if (currentyear == -2) {
                    StatUtils.YearData myd = statUtils.new YearData();
                    myd.sumEx = statUtils.dataMonths.get(i).sumEx;
                    myd.sumIn = statUtils.dataMonths.get(i).sumIn;

                    Calendar curyea = Calendar.getInstance();
                    curyea.setTimeInMillis(statUtils.dataMonths.get(i).date);
                    curyea.set(Calendar.MONTH, 0);

                    curyea.set(Calendar.HOUR_OF_DAY, 0);
                    curyea.clear(Calendar.MINUTE);
                    curyea.clear(Calendar.SECOND);
                    curyea.clear(Calendar.MILLISECOND);
                    curyea.set(Calendar.DAY_OF_YEAR, 1);

                    myd.date = curyea.getTimeInMillis();
                    currentyear = curyea.get(Calendar.YEAR);

                    statUtils.dataYears.add(myd);
                } else {
                    StatUtils.YearData myd = statUtils.new YearData();

                    Calendar curyea = Calendar.getInstance();
                    curyea.setTimeInMillis(statUtils.dataMonths.get(i).date);
                    curyea.set(Calendar.MONTH, 0);

                    curyea.set(Calendar.HOUR_OF_DAY, 0);
                    curyea.clear(Calendar.MINUTE);
                    curyea.clear(Calendar.SECOND);
                    curyea.clear(Calendar.MILLISECOND);
                    curyea.set(Calendar.DAY_OF_YEAR, 1);

                    if (currentyear == curyea.get(Calendar.YEAR)) {

                        // Stores a new YearData that carries the running sums and keeps the year's
                        // start date.
                        myd.sumEx = statUtils.dataYears.get(itfill).sumEx.add(statUtils.dataMonths.get(i).sumEx);
                        myd.sumIn = statUtils.dataYears.get(itfill).sumIn.add(statUtils.dataMonths.get(i).sumIn);
                        myd.date = statUtils.dataYears.get(itfill).date;

                        statUtils.dataYears.set(itfill, myd);
                        continue;

                    } else if (currentyear == curyea.get(Calendar.YEAR)) {
                        continue;
                    } else {
                        myd.sumEx = statUtils.dataMonths.get(i).sumEx;
                        myd.sumIn = statUtils.dataMonths.get(i).sumIn;
                        myd.date = curyea.getTimeInMillis();
                        currentyear = curyea.get(Calendar.YEAR);

                        statUtils.dataYears.add(myd);
                    }

                }

                itfill++;
            }


            // One label per year plus one for the year after the last.
            arrLabels = new String[statUtils.dataYears.size() + 1];
            arrYears = new long[statUtils.dataYears.size() + 1];
            arrMonths = new String[statUtils.dataYears.size() + 1];

            for (int i = 0; i < arrLabels.length; i++) {

                Calendar curmonth = Calendar.getInstance();
                if (i < arrLabels.length - 1) {
                    curmonth.setTimeInMillis(statUtils.dataYears.get(i).date);
                    calendar = curmonth;
                } else {
                    curmonth.setTimeInMillis(statUtils.dataYears.get(i - 1).date);
                    curmonth.add(Calendar.YEAR, 1);
                }

                arrLabels[i] = "" + curmonth.get(Calendar.YEAR);
                arrMonths[i] = "";
                arrYears[i] = curmonth.get(Calendar.YEAR);
            }

        }


        // The header uses the last real slot (calendar was last set there): its year in the month
        // view, its month name and year in the week view, and nothing in the year view.
        if (type == 0) {
            mTopText.setText("" + calendar.get(Calendar.YEAR));
        } else if (type == 1) {
            final String month1 = (String) DateFormat.format("MMMM",
                    calendar.getTime());
            mTopText.setText(month1 + " " + calendar.get(Calendar.YEAR));
        } else if (type == 2) {
            mTopText.setText("");
        }


        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();

        ArrayList<Entry> values = new ArrayList<Entry>();

        // Expense entries use the slot index as x, so x matches the indexes of arrLabels.
        if (type == 0) {
            for (int i = 0; i < statUtils.dataMonths.size(); i++) {
                float val = statUtils.dataMonths.get(i).sumEx.floatValue();
                values.add(new Entry(i, val));

            }
        } else if (type == 1) { // Группировка по неделям

            int count = 0;

            for (int i = 0; i < statUtils.dataMonths.size(); i++) {

                int count1 = statUtils.dataMonths.get(i).weeksItems.size();

                for (int t = 0; t < count1; t++) {
                    Calendar curmonth = Calendar.getInstance();
                    float val = statUtils.dataMonths.get(i).weeksItems.get(t).sumEx.floatValue();
                    values.add(new Entry(count, val));
                    count++;
                }

            }

        }

        if (type == 2) {
            for (int i = 0; i < statUtils.dataYears.size(); i++) {
                float val = statUtils.dataYears.get(i).sumEx.floatValue();
                values.add(new Entry(i, val));
            }
        }

        // The expense set goes in at index 0; MyLineChartRenderer looks up sets 0 and 2 by these
        // positions.
        LineDataSet datasetex = new LineDataSet(values, "DataSetEx");

        datasetex.setLineWidth(6f);
        datasetex.setCircleRadius(7f);
        datasetex.setDrawCircleHole(false);
        datasetex.setColor(ContextCompat.getColor(this.getActivity(), R.color.catRed));
        datasetex.setCircleColor(ContextCompat.getColor(this.getActivity(), R.color.catRed));
        datasetex.setHighLightColor(ContextCompat.getColor(this.getActivity(), R.color.catBlue));
        datasetex.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        datasetex.setValueTextSize(12f);
        datasetex.setValueTextColor(ContextCompat.getColor(this.getActivity(), R.color.catRed));

        // Expense labels are shown as a minus sign followed by the amount formatted in the main
        // currency.
        datasetex.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                BigDecimal dv = new BigDecimal(String.valueOf(value));
                return '-' + " " + DataAndUtils.utilsBcToMoneyFormat(dv, 1, setCurrencyMain);
            }
        });
        datasetex.setDrawHorizontalHighlightIndicator(false);

        sets.add(datasetex);


        // invisible set that extends the chart to the left
        for (int dataid = 0; dataid < 1; dataid++) {

            ArrayList<Entry> valuestop = new ArrayList<Entry>();

            // Adds a hidden point at x = -1, and one at -2 when there are fewer than four real
            // points, so the visible window can scroll left of the first entry.
            for (int i = -1; i < 0; i++) {
                valuestop.add(new Entry(i, -1));
            }

            if (statUtils.dataMonths.size() < 4 && type == 0) {
                valuestop.add(new Entry(-2, -1));
            } else if (statUtils.dataYears.size() < 4 && type == 2) {
                valuestop.add(new Entry(-2, -1));
            } else if (countweeks < 4 && type == 1) {
                valuestop.add(new Entry(-2, -1));
            }

            LineDataSet datasettop = new LineDataSet(valuestop, "DataSet " + (dataid + 1));
            datasettop.setVisible(false);
            sets.add(datasettop);
        }

        ArrayList<Entry> valuesin = new ArrayList<Entry>();

        ArrayList<Integer> dynamicColors = new ArrayList<Integer>();

        if (type == 0) {
            for (int i = 0; i < statUtils.dataMonths.size(); i++) {
                float val = statUtils.dataMonths.get(i).sumIn.floatValue();
                valuesin.add(new Entry(i, val));


                if ((statUtils.dataMonths.get(i).sumIn.floatValue() - values.get(i).getY()) < 0f) {
                    dynamicColors.add(Color.LTGRAY);
                } else if ((statUtils.dataMonths.get(i).sumIn.floatValue() - values.get(i).getY()) == 0f) {
                    dynamicColors.add(Color.BLUE);
                } else {
                    dynamicColors.add(Color.YELLOW);
                }
            }
        } else if (type == 1) { // Группировка по неделям

            int count = 0;

            for (int i = 0; i < statUtils.dataMonths.size(); i++) {

                int count1 = statUtils.dataMonths.get(i).weeksItems.size();

                for (int t = 0; t < count1; t++) {
                    float val = statUtils.dataMonths.get(i).weeksItems.get(t).sumIn.floatValue();
                    valuesin.add(new Entry(count, val));
                    count++;
                }

            }

        }

        if (type == 2) {
            for (int i = 0; i < statUtils.dataYears.size(); i++) {
                float val = statUtils.dataYears.get(i).sumIn.floatValue();
                valuesin.add(new Entry(i, val));

                if ((statUtils.dataYears.get(i).sumIn.floatValue() - values.get(i).getY()) > 0f) {
                    dynamicColors.add(Color.LTGRAY);
                } else {
                    dynamicColors.add(Color.GREEN);
                }

            }
        }

        // The income set goes in at index 2, after the left padding set, with the same x indexing
        // as the expense set.
        LineDataSet datasetin = new LineDataSet(valuesin, "DataSetIn");

        datasetin.setLineWidth(6f);
        datasetin.setCircleRadius(7f);
        datasetin.setDrawCircleHole(false);
        datasetin.setDrawHorizontalHighlightIndicator(false);
        datasetin.setHighLightColor(ContextCompat.getColor(this.getActivity(), R.color.catBlue));
        datasetin.setColor(ContextCompat.getColor(this.getActivity(), R.color.catGreen));
        datasetin.setCircleColor(ContextCompat.getColor(this.getActivity(), R.color.catGreen));


        datasetin.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        datasetin.setValueTextSize(12f);
        datasetin.setValueTextColor(ContextCompat.getColor(this.getActivity(), R.color.catGreen));

        datasetin.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                BigDecimal dv = new BigDecimal(String.valueOf(value));
                // Income labels are shown as a plus sign followed by the amount formatted in the
                // main currency.
                return '+' + " " + DataAndUtils.utilsBcToMoneyFormat(dv, 1, setCurrencyMain);
            }
        });

        sets.add(datasetin);

        // invisible set that extends the chart to the right
        for (int dataid = 0; dataid < 1; dataid++) {

            ArrayList<Entry> valuestop = new ArrayList<Entry>();

            // A hidden point one past the last real entry, plus one more when there are fewer than
            // four entries; this sets getXChartMax, which the axis formatter and the scroll
            // position depend on. In the week view arrLabels.length - 1 equals countweeks.
            if (type == 0) {
                valuestop.add(new Entry(statUtils.dataMonths.size(), 0));
            } else if (type == 2) {
                valuestop.add(new Entry(statUtils.dataYears.size(), 0));
            } else if (type == 1) {
                valuestop.add(new Entry(arrLabels.length - 1, 0));
            }

            if (statUtils.dataMonths.size() < 4 && type == 0) {
                valuestop.add(new Entry(statUtils.dataMonths.size() + 1, 0));
            } else if (statUtils.dataYears.size() < 4 && type == 2) {
                valuestop.add(new Entry(statUtils.dataYears.size() + 1, 0));
            } else if (countweeks < 4 && type == 1) {
                valuestop.add(new Entry(arrLabels.length, 0));
            }

            LineDataSet datasettop = new LineDataSet(valuestop, "DataSet " + (dataid + 1));
            datasettop.setVisible(false);
            datasettop.setDrawHorizontalHighlightIndicator(false);
            datasettop.setHighLightColor(ContextCompat.getColor(this.getActivity(), R.color.catBlue));

            sets.add(datasettop);
        }

        // Statistics over the drawn expense points: max starts at 0, and min starts at -1, which
        // means nothing has been seen yet.
        float totalex = 0;
        float maxex = 0;
        float minex = -1;

        for (int i = 0; i < values.size(); i++) {
            totalex += values.get(i).getY();

            if (values.get(i).getY() > maxex) {
                maxex = values.get(i).getY();
            }
            if (minex == -1 || values.get(i).getY() < minex) {
                minex = values.get(i).getY();
            }

        }

        float midex = totalex / values.size();

        float totalin = 0;
        float maxin = 0;
        float minin = -1;

        for (int i = 0; i < valuesin.size(); i++) {
            totalin += valuesin.get(i).getY();

            if (valuesin.get(i).getY() > maxin) {
                maxin = valuesin.get(i).getY();
            }
            if (minin == -1 || valuesin.get(i).getY() < minin) {
                minin = valuesin.get(i).getY();
            }

        }

        float midin = totalin / valuesin.size();

        mExMax.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(maxex)), 0, setCurrencyMain));
        mExMin.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(minex)), 0, setCurrencyMain));
        mExMid.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(midex)), 0, setCurrencyMain));

        mInMax.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(maxin)), 0, setCurrencyMain));
        mInMin.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(minin)), 0, setCurrencyMain));
        mInMid.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(midin)), 0, setCurrencyMain));


        // Dataset order is 0 expense, 1 left padding, 2 income and 3 right padding.
        LineData data = new LineData(sets);

        chart.setData(data);
        chart.invalidate();
        chart.fitScreen();

        // Shows 4 slots when there are fewer than four weeks or months, and 3 otherwise; the year
        // view always uses 3.
        int range1 = 0;
        if (countweeks < 4 && type == 1) {
            range1 = 4;
        } else {
            range1 = 3;
        }
        if (statUtils.dataMonths.size() < 4 && type == 0) {
            range1 = 4;
        }

        chart.setVisibleXRange(range1, range1);

        // Scrolls so the right edge sits at the chart's maximum x, which shows the latest entries
        // first.
        chart.moveViewTo(chart.getXChartMax() - range1, data.getEntryCount(), YAxis.AxisDependency.LEFT);

        chart.animateY(600, Easing.EaseInCubic);

        // Highlights the rightmost x on the expense set; a later drag moves the highlight through
        // onChartTranslate.
        chart.highlightValue(chart.getXChartMax(), 0);

    }

    /**
     * Two-line text: the first line at 1.15 times the size, the second in normal gray.
     */
    private SpannableString generateCenterSpannableText(String str1, String str2) {

        SpannableString s = new SpannableString(str1 + "\n" + str2);
        s.setSpan(new RelativeSizeSpan(1.15f), 0, str1.length(), 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), str1.length(), s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), str1.length(), s.length(), 0);

        return s;
    }

    // Background rectangle for a value label on the chart
    private Rect getTextBackgroundSize(float x, float y, String label, TextPaint p) {

        Paint.FontMetrics fm = p.getFontMetrics();
        float halfTextLength = p.measureText(label);

        // Pads the measured text by 25 px on each side, 23 px above the font top and 10 px below
        // the font bottom.
        return new Rect((int) (x - halfTextLength - 25), (int) (y + fm.top - 23), (int) (x + halfTextLength + 25),
                (int) (y + fm.bottom + 10));
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ChartFragment newInstance(int index) {
        // The index stored here is read back in onCreate and handed to the PageViewModel.
        ChartFragment fragment = new ChartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Of the gesture callbacks, only onChartTranslate reacts; the others are empty.
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    /**
     * While dragging, highlights the point at the centre of the visible range and updates the
     * header and statistics. Example: a left edge at 5.2 with a range of 3 gives a centre of 6.7.
     * The centre is clamped to 0 and to the last real slot so it never lands on a padding point.
     */
    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

        float currentLeft = chart.getLowestVisibleX();
        float currentCenter = currentLeft + (chart.getVisibleXRange() / 2);
        if (currentCenter < 0) {
            currentCenter = 0;
        }
        if (currentCenter > arrYears.length - 2) {
            currentCenter = arrYears.length - 2;
        }

        if (currentCenter < chart.getXChartMax() && currentCenter >= 0) {
            chart.highlightValue(currentCenter, 0);
        }
        try {
            // Only the month view (LastType 1) and the week view (LastType 0) refresh here; the
            // year view keeps what ViewDataChart wrote.
            if (LastType < 2) {

                // The highlighted x is rounded to a slot index and clamped again to the real
                // entries.
                int highL = Math.round(chart.getHighlighted()[0].getX());

                if (highL < 0) {highL = 0;}
                if (highL > arrYears.length - 2) {highL = arrYears.length - 2;}

                if (LastType == 1) {
                    // Month view: the header shows the slot's year, and the statistics are
                    // recomputed only when the year differs from LastYear. They cover every month
                    // of that year, with the average taken over the months found.
                    mTopText.setText(String.valueOf(arrYears[highL]));

                    long curdate = statUtils.dataMonths.get(highL).date;
                    Calendar ct = Calendar.getInstance();
                    ct.setTimeInMillis(curdate);
                    int curyear = ct.get(Calendar.YEAR);
                    if (curyear != LastYear) {
                        LastYear = curyear;

                        float sumex = 0;
                        float minex = -1;
                        float maxex = 0;
                        float sumin = 0;
                        float minin = -1;
                        float maxin = 0;

                        int monthitcount = 0;

                        for(int i = 0; i < statUtils.dataMonths.size(); i++) {
                            long m1 = statUtils.dataMonths.get(i).date;
                            Calendar ct1 = Calendar.getInstance();
                            ct1.setTimeInMillis(m1);
                            if (ct1.get(Calendar.YEAR) == arrYears[highL]) {
                                monthitcount++;
                                sumex += statUtils.dataMonths.get(i).sumEx.floatValue();
                                if ( statUtils.dataMonths.get(i).sumEx.floatValue() > maxex) {
                                    maxex = statUtils.dataMonths.get(i).sumEx.floatValue();
                                }

                                if (minex == -1 ||  statUtils.dataMonths.get(i).sumEx.floatValue() < minex) {
                                    minex = statUtils.dataMonths.get(i).sumEx.floatValue();
                                }

                                sumin += statUtils.dataMonths.get(i).sumIn.floatValue();
                                if ( statUtils.dataMonths.get(i).sumIn.floatValue() > maxin) {
                                    maxin = statUtils.dataMonths.get(i).sumIn.floatValue();
                                }

                                if (minin == -1 ||  statUtils.dataMonths.get(i).sumIn.floatValue() < minin){
                                    minin = statUtils.dataMonths.get(i).sumIn.floatValue();
                                }

                            }
                        }

                        float midex = sumex / monthitcount;
                        float midin = sumin / monthitcount;

                        mExMax.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(maxex)), 0, setCurrencyMain));
                        mExMin.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(minex)), 0, setCurrencyMain));
                        mExMid.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(midex)), 0, setCurrencyMain));

                        mInMax.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(maxin)), 0, setCurrencyMain));
                        mInMin.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(minin)), 0, setCurrencyMain));
                        mInMid.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(midin)), 0, setCurrencyMain));

                    }

                } else if (LastType == 0) {
                    // Week view: dataWeeks and the concatenated weeksItems are filled in the same
                    // order under the same date filter, so the same index selects the same week.
                    mTopText.setText(arrMonths[highL] + " " + String.valueOf(arrYears[highL]));

                    long curdate = statUtils.dataWeeks.get(highL).date;
                    Calendar ct = Calendar.getInstance();
                    ct.setTimeInMillis(curdate);
                    int cmonthit = ct.get(Calendar.MONTH);
                    if (cmonthit != LastMonth) {
                        LastMonth = cmonthit;

                        float sumex = 0;
                        float minex = -1;
                        float maxex = 0;
                        float sumin = 0;
                        float minin = -1;
                        float maxin = 0;

                        int weekitcount = 0;

                        for(int i = 0; i < statUtils.dataMonths.size(); i++) {
                            int ts = statUtils.dataMonths.get(i).weeksItems.size();
                            for (int c = 0; c < ts; c++) {
                                long m1 = statUtils.dataMonths.get(i).weeksItems.get(c).date;
                                Calendar ct1 = Calendar.getInstance();
                                ct1.setTimeInMillis(m1);
                                // The statistics cover every week that starts in the highlighted
                                // week's month and year.
                                if (ct1.get(Calendar.YEAR) == arrYears[highL] && ct1.get(Calendar.MONTH) == cmonthit) {
                                    weekitcount++;
                                    sumex += statUtils.dataMonths.get(i).weeksItems.get(c).sumEx.floatValue();
                                    if (statUtils.dataMonths.get(i).weeksItems.get(c).sumEx.floatValue() > maxex) {
                                        maxex = statUtils.dataMonths.get(i).weeksItems.get(c).sumEx.floatValue();
                                    }

                                    if (minex == -1 || statUtils.dataMonths.get(i).weeksItems.get(c).sumEx.floatValue() < minex) {
                                        minex = statUtils.dataMonths.get(i).weeksItems.get(c).sumEx.floatValue();
                                    }


                                    sumin += statUtils.dataMonths.get(i).weeksItems.get(c).sumIn.floatValue();
                                    if (statUtils.dataMonths.get(i).weeksItems.get(c).sumIn.floatValue() > maxin) {
                                        maxin = statUtils.dataMonths.get(i).weeksItems.get(c).sumIn.floatValue();
                                    }
                                    if (minin == -1 || statUtils.dataMonths.get(i).weeksItems.get(c).sumIn.floatValue() < minin) {
                                        minin = statUtils.dataMonths.get(i).weeksItems.get(c).sumIn.floatValue();
                                    }
                                }
                            }
                        }

                        float midex = sumex / weekitcount;
                        float midin = sumin / weekitcount;

                        mExMax.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(maxex)), 0, setCurrencyMain));
                        mExMin.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(minex)), 0, setCurrencyMain));
                        mExMid.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(midex)), 0, setCurrencyMain));

                        mInMax.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(maxin)), 0, setCurrencyMain));
                        mInMin.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(minin)), 0, setCurrencyMain));
                        mInMid.setText(DataAndUtils.utilsBcToMoneyFormat(new BigDecimal(String.valueOf(midin)), 0, setCurrencyMain));
                    }

                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The section index comes from the arguments and defaults to 1.
        pageViewModel = new ViewModelProvider(this).get(PageViewModel.class);
        int index = 1;

        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }

        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets up settings, currencies and the chart, then starts the loader thread; the chart is
        // drawn only after that thread posts its results.
        final View root = inflater.inflate(R.layout.fragment_chart, container, false);
        final TextView textView = root.findViewById(R.id.section_label);

        dbHelper = dbHelperLocal.getInstance(this.getActivity());

        mSettings = this.getActivity().getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        setCurrencyMain = mSettings.getInt("setsCurrencyMain", 0);

        // Currency rates are requested before loading, because LoadDataStat converts amounts
        // through currencyMaster.list.
        currencyMaster.requestCurrencies(0, this.getActivity());

        // Day offset from Sunday at which weekly windows start; the default of 1 starts weeks on
        // Monday.
        weekType = mSettings.getInt("set_weektype", 1);
        DataAndUtils.utilsGetPeriodMillis(0, this.getActivity());

        mTopText = root.findViewById(R.id.st_ch_toptext);

        LastType = 1;

        chart = root.findViewById(R.id.lineChart1);
        chart.setOnChartValueSelectedListener(this);

        chart.setOnChartGestureListener(this);

        // no description text
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawBorders(false);

        chart.getAxisRight().setEnabled(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawGridLines(false);

        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);

        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setTextSize(12f);

        // X labels are blank left of 0 and above getXChartMax() - 1, so padding slots show
        // nothing; other values pick arrLabels by the integer part, and the modulo keeps the index
        // inside the array.
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                if (value < 0) {
                    return "";
                }

                if (value > chart.getXChartMax() - 1) {
                    return "";
                }

                try {
                    value %= arrLabels.length;
                    int ival = (int) value;
                    ival %= arrLabels.length;
                    return arrLabels[ival];

                } catch (Exception e) {
                    // Any failure while picking the label shows "-" in place of the label.
                    return "-";
                }

            }
        });

        chart.getXAxis().setTextSize(12f);
        chart.getXAxis().setGranularity(1f);

        chart.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                BigDecimal dv = new BigDecimal(String.valueOf(value));

                return DataAndUtils.utilsBcToMoneyFormat(dv, 0, setCurrencyMain);
            }
        });

        chart.setTouchEnabled(true);
        // Taps and drags do not set the highlight; onChartTranslate does it from the centre of the
        // view.
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);

        // enable dragging, disable scaling
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);

        statUtils = new StatUtils();

        // Reads the debt flag from the host; if the host is not a StatisticActivity the cast
        // throws, the exception is dropped and isDebt stays false.
        try {
            StatisticActivity a = ((StatisticActivity) getActivity());
            a.frGetDateIndex();
            isDebt = a.frGetisDebt3();
        } catch (Exception e) {

        }

            // Data is loaded off the main thread, and LoadDataStat then publishes it and draws on
            // the main thread; any drawing error there is dropped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LoadDataStat(isDebt, isTag, true);
                }
            }).start();

        // These fields are set after the loader thread starts. The drawing that uses them is
        // posted to the main thread, which is busy in this method until it returns.
        mExMax = (TextView) (root.findViewById(R.id.st_ch_min_ex));
        mExMin = (TextView) (root.findViewById(R.id.st_ch_max_ex));
        mExMid = (TextView) (root.findViewById(R.id.st_ch_av_ex));

        mInMax = (TextView) (root.findViewById(R.id.st_ch_min_in));
        mInMin = (TextView) (root.findViewById(R.id.st_ch_max_in));
        mInMid = (TextView) (root.findViewById(R.id.st_ch_av_in));

        Spinner s2 = root.findViewById(R.id.spinner2);

        s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the position; the chart is not redrawn until the next call to
                // setDataFromActivity.
                LastPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return root;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    /**
     * Does nothing before onCreateView has set dbHelper. A change of either filter reloads on the
     * calling thread and redraws during the publish step; otherwise only a redraw with the new
     * type is done. The fields are updated after the reload, which receives the new values as
     * arguments.
     */
    public void setDataFromActivity(int indexDate, boolean isDebt, boolean isTag) {

        if (dbHelper != null) {

            CurType = indexDate;

            if (isDebt != this.isDebt || isTag != this.isTag) {
                LoadDataStat(isDebt, isTag, true);
            } else {
                try {
                    ViewDataChart(this.getView(), CurType, LastPosition);
                    LastType = CurType;

                } catch (Exception e) {

                }
            }

            this.isDebt = isDebt;
            this.isTag = isTag;
        }
    }

    /**
     * Renderer that draws value labels like the base class, but moves a label below its point when
     * the expense and income values at the same x are close.
     */
    public class MyLineChartRenderer extends LineChartRenderer {

        private int yOffset;

        public MyLineChartRenderer(int Yoffset, LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);

            yOffset = Yoffset;

        }

        @Override
        protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
            super.drawDataSet(c, dataSet);
        }

        @Override
        public void drawValue(Canvas c, String valueText, float x, float y, int color) {
            // Draws the text at the given point with the dataset's color and no further
            // adjustment.
            mValuePaint.setColor(color);
            c.drawText(valueText, x, y, mValuePaint);
        }

        @Override
        public void drawValues(Canvas c) {
            if (isDrawingValuesAllowed(mChart)) {
                List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

                for (int i = 0; i < dataSets.size(); i++) {
                    ILineDataSet dataSet = dataSets.get(i);

                    if (!shouldDrawValues(dataSet) || dataSet.getEntryCount() < 1)
                        continue;

                    // apply the text-styling defined by the DataSet
                    applyValueTextStyle(dataSet);

                    Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

                    // Vertical gap between a point and its label. With the circle radius of 7 it
                    // is (int) 12.25 = 12 px, and half of that when circles are off.
                    int circleYoffset = (int) (1.75f * dataSet.getCircleRadius());

                    if (!dataSet.isDrawCirclesEnabled()) {
                        circleYoffset = circleYoffset / 2;
                    }

                    mXBounds.set(mChart, dataSet);

                    // valts holds pixel x,y pairs for the entries from mXBounds.min to
                    // mXBounds.max.
                    float[] valts = trans.generateTransformedValuesLine(dataSet,
                            mAnimator.getPhaseX(), mAnimator.getPhaseY(), mXBounds.min,
                            mXBounds.max);

                    ValueFormatter formatter = dataSet.getValueFormatter();

                    MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
                    iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                    iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);

                    for (int j = 0; j < valts.length; j = j + 2) {

                        float valueXcur = valts[j];
                        float valueYcur = valts[j + 1];

                        // The first point past the right edge ends the dataset; points left of the
                        // view or outside it vertically are skipped.
                        if (!mViewPortHandler.isInBoundsRight(valueXcur)) {
                            break;
                        }

                        // make sure the values do not interfear with the circles
                        boolean interfearFix = false;

                        if ((!mViewPortHandler.isInBoundsLeft(valueXcur) ||
                                !mViewPortHandler.isInBoundsY(valueYcur)))
                            continue;


                        // curpos counts pairs in valts, so mXBounds.min + curpos is the entry
                        // index in the dataset.
                        int curpos = (int) (j / 2);

                        Entry eeout = dataSet.getEntryForIndex((int) mXBounds.min + curpos);

                        // For the expense set, the label is moved when expense is below income by
                        // less than a tenth of the axis maximum, or equal to it. Example: with an
                        // axis maximum of 1000, expense 950 and income 1000 give -50, which is
                        // above -100, so the label moves.
                        if (i == 0) { // outcome
                            // Reads the income entry at the same index, which depends on both sets
                            // using the same slot x values.
                            Entry entryIn = dataSets.get(2).getEntryForIndex((int) mXBounds.min + curpos);
                            float cury = eeout.getY() - entryIn.getY();
                            if ((cury < 0f && cury > (((chart.getAxisLeft().getAxisMaximum() / 10f) * -1f)))
                                    || (eeout.getY() == entryIn.getY())) {
                                interfearFix = true;
                            }
                        }

                        // For the income set, the label is moved when income is below expense by
                        // less than a tenth of the axis maximum.
                        if (i == 2) {
                            Entry entryIn = dataSets.get(0).getEntryForIndex((int) mXBounds.min + curpos);
                            float cury = eeout.getY() - entryIn.getY();
                            if ((cury < 0f) && (cury > (((chart.getAxisLeft().getAxisMaximum() / 10f) * -1f)))) {
                                interfearFix = true;
                            }
                        }

                        if (dataSet.isDrawValuesEnabled()) {

                            float fixCirlceYOffset = 0;
                            if (interfearFix) {
                                // Pushes the label down by 2.75 times the gap. With a gap of 12
                                // the label is drawn at y - 12 + 33, that is 21 px below the point
                                // and not above it.
                                fixCirlceYOffset += circleYoffset * 2.75f;
                            }

                            drawValue(c, formatter.getPointLabel(eeout), valueXcur,
                                    valueYcur - circleYoffset + fixCirlceYOffset,
                                    dataSet.getValueTextColor(curpos));
                        }

                        if (eeout.getIcon() != null && dataSet.isDrawIconsEnabled()) {

                            Drawable icon = eeout.getIcon();

                            Utils.drawImage(
                                    c,
                                    icon,
                                    (int) (valueXcur + iconsOffset.x),
                                    (int) (valueYcur + iconsOffset.y),
                                    icon.getIntrinsicWidth(),
                                    icon.getIntrinsicHeight());
                        }
                    }

                    // Returns the pooled point taken by MPPointF.getInstance above.
                    MPPointF.recycleInstance(iconsOffset);
                }
            }
        }
    }

}
