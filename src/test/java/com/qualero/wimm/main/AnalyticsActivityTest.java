/*
 * Drives the analytics activity under Robolectric against a fresh database, as a user would. setUp
 * clears the shared DatabaseHelper, sets the tour and premium flags, and inserts two accounts and
 * four categories. Each test then inserts transactions through the fixture, opens the activity and
 * switches the ViewPager to a page. It reads back list rows, pie slices, calendar cells or
 * line-chart series. Helpers stand in for gestures by idling the main looper, forcing a layout or
 * clicking dialog items; pages 2 and 3 load off the main thread, so their tests poll with waitFor,
 * and the @After method waits for those threads to finish.
 */
package com.qualero.wimm.main;

import static com.qualero.wimm.AccountScreensFixture.account;
import static com.qualero.wimm.AccountScreensFixture.db;
import static com.qualero.wimm.AccountScreensFixture.insert;
import static com.qualero.wimm.AccountScreensFixture.tag;
import static com.qualero.wimm.AccountScreensFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TransactionAdapter;
import app.budget.CalendarUtils;
import app.budget.ListItem;
import app.database.DatabaseHelper;
import app.ui.StatCalendarFragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.qualero.wimm.AccountScreensFixture;
import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.MaterialCalendarActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.premium.ShopActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The analytics screen as a user drives it: the review list (page 0), the pie (1), the calendar
 * (2) and the line chart (3), each with its period, filters and debt switch.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsActivityTest {

    /**
     * The "SettingsData" preferences the activity reads; tests that change the tour or premium
     * flag write here before open().
     */
    private SharedPreferences prefs;
    /**
     * Row ids of the seeded accounts and categories, assigned again in each setUp because each
     * test starts on a fresh database.
     */
    private long card, cash, food, transport, salary, bob;

    @Before
    public void setUp() {
        // Clearing the static singleton makes the helper open this test's database rather than one
        // kept from an earlier test; it must run before account() inserts anything.
        DatabaseHelper.instance = null;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        // The tour has been seen; sets_advEnab false is a premium user, so the filters open.
        prefs.edit().putBoolean("sets_tip5", true).putBoolean("sets_advEnab", false).commit();
        // Category type 0 is listed as an expense, 1 as income, and 2 is shown with "(debt)", as
        // the assertions below show.
        card = account("Card");
        cash = account("Cash");
        food = category("Food", 0);
        transport = category("Transport", 0);
        salary = category("Salary", 1);
        bob = category("Bob", 2);
    }

    /**
     * The calendar and the chart load on threads of their own. One still running into the next
     * test would build DatabaseHelper.instance again on this test's files, so each test waits
     * for them; the calendar's loader thread lives on, so its queue is waited out instead.
     */
    @After
    public void awaitLoaders() throws Exception {
        // Submitting an empty task and waiting on its future returns only once every task queued
        // before it has run, which works even though the loader's thread never exits; it gives up
        // after 60 s.
        StatCalendarFragment.LOADER.submit(() -> { }).get(60, TimeUnit.SECONDS);
        // Any other thread whose current stack holds a frame from an app.ui class counts as a page
        // loader still at work and is joined for up to 10 s; the break joins each such thread
        // once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith("app.ui.")) {
                    thread.join(10000);
                    break;
                }
            }
        }
    }

    // ---- data -------------------------------------------------------------------------------

    private static long category(String name, int type) {
        // Returns the new row id; order and currency are fixed at 0, so categories differ only by
        // name and type.
        return insert("tab_categories", "cat_name", name, "cat_type", type, "cat_order", 0, "cat_valute", 0);
    }

    /**
     * The sum is stored as signed text, "-30" for an expense and "100" for income; type 2 marks a
     * debt. Tags are tag ids as text, and "" means none.
     */
    private static void transaction(long acc, long cat, String sum, int type, long date, String tags) {
        // Currency is always 0 here, which is why the dollar test inserts its row by hand.
        insert("tab_transactions", "tr_acc_id", acc, "tr_cat_id", cat, "tr_sum", sum, "tr_ttype", type, "tr_date", date,
                "tr_valute", 0, "tr_hash", tags);
    }

    /**
     * Noon keeps the time well inside its day, so no day boundary can move it to the neighbouring
     * date; for example, noon(-1) is yesterday at 12:00.
     */
    private static long noon(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    /**
     * The start of today, used to check that a row stamped exactly 00:00 lands on its own day or
     * month and not on the one before.
     */
    private static long midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** This day a month back, at noon. */
    private static long lastMonth() {
        // Calendar.add clamps the day of month, so on 31 March this gives the last day of
        // February.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    /**
     * Needed because in January lastMonth() falls in the previous year, which changes the yearly
     * pie total.
     */
    private static boolean inThisYear(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Today: Food -30 (card), Transport -20 (cash), Salary +100 (card), Bob pays back +40. */
    private void today() {
        // Without debts the totals are income 100 and expense 30 + 20 = 50, net +50; with the debt
        // box ticked, income becomes 100 + 40 = 140.
        transaction(card, food, "-30", 0, noon(0), "");
        transaction(cash, transport, "-20", 0, noon(0), "");
        transaction(card, salary, "100", 0, noon(0), "");
        transaction(card, bob, "40", 2, noon(0), "");
    }

    // ---- screen -----------------------------------------------------------------------------

    private static AnalyticsActivity open() {
        // setup() takes the activity through create, start, resume and visible; settle then lets
        // the first page's data reach its views.
        AnalyticsActivity a = Robolectric.buildActivity(AnalyticsActivity.class).setup().get();
        settle();
        return a;
    }

    /** Lets the pages' loader threads finish and their results reach the views. */
    private static void settle() {
        // Six rounds of idling with 60 ms sleeps give background loaders time to post their
        // results; the calendar and chart tests also poll with waitFor for slower loads.
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever the last sleep let through.
        ShadowLooper.idleMainLooper();
    }

    private static Fragment page(AnalyticsActivity a, int index) {
        // This is the tag FragmentPagerAdapter gives the fragments it adds, so a page is found
        // only once the pager has created it; otherwise the result is null.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
    }

    private static void showPage(AnalyticsActivity a, int index) {
        // Moving the pager creates the page if needed, and settle waits for its load.
        a.viewPager.setCurrentItem(index);
        settle();
    }

    private static void click(AnalyticsActivity a, int id) {
        // performClick runs the listener at once; the idle then runs anything it posted, such as a
        // dialog or a reload.
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows of a page's list, as "title sum". */
    private static List<String> rows(Fragment page) {
        // Both the review page and the pie page keep their list under rev_recycler, so this serves
        // both.
        RecyclerView list = page.getView().findViewById(R.id.rev_recycler);
        List<String> rows = new ArrayList<>();
        // Reads the adapter's items rather than the laid-out views, so rows off screen count too,
        // such as the 22 rows in the pie test.
        for (CalendarUtils.Transaction t : ((TransactionAdapter) list.getAdapter()).items) {
            rows.add(t.title + " " + t.sumText);
        }
        return rows;
    }

    /** Lays a list out tall enough to hold the row, then taps the row. */
    private static void tap(RecyclerView list, int position) {
        // Robolectric does not lay views out by itself; without measure and layout no view holder
        // would exist and the lookup below would return null. 1000 by 3000 px is room enough for
        // the rows used here.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Unchecks the given items of the latest multi-choice dialog and presses its Apply button. */
    private static void uncheckAndApply(int... positions) {
        // Items are toggled by position, so callers find positions with indexOf; each click flips
        // an item, so passing the same position twice would tick it again.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int p : positions) {
            Shadows.shadowOf(dialog).clickOnItem(p);
        }
        // The test presses the dialog's negative button as Apply, relying on its slot rather than
        // its label.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first item whose label matches exactly, or -1.
     */
    private static int indexOf(List<ListItem> items, String label) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).label.equals(label)) return i;
        }
        return -1;
    }

    /**
     * Slice values are floats, so the strings read like "Food 30.0"; expenses come out as positive
     * values.
     */
    private static List<String> pie(AnalyticsActivity a) {
        PieChart chart = a.findViewById(R.id.pieChart1);
        List<String> slices = new ArrayList<>();
        for (PieEntry e : ((PieDataSet) chart.getData().getDataSetByIndex(0)).getValues()) {
            slices.add(e.getLabel() + " " + e.getValue());
        }
        return slices;
    }

    // ---- page 0: the review -----------------------------------------------------------------

    @Test
    public void reviewListsTodaysIncomeAndExpenseByCategory() {
        today();
        AnalyticsActivity a = open();
        View review = page(a, 0).getView();

        // The expected label is built with the same helper the screen uses, from today to today
        // with pattern "MMMM".
        assertEquals(CalendarUtils.formatDateRange(Calendar.getInstance(), Calendar.getInstance(), "MMMM"), text(review, R.id.st_rv_date));
        // Bob's debt is left out until the debt box is ticked.
        assertEquals(List.of("Salary + 100₽", "Food -30₽", "Transport -20₽"), rows(page(a, 0)));
        // The top sum is income minus expense: 100 - 50 = +50.
        assertEquals("+ 50₽", text(review, R.id.st_rv_topsum));
        assertEquals("+ 100₽", text(review, R.id.st_rv_footin));
        assertEquals("-50₽", text(review, R.id.st_rv_footex));

        // Ticking the box reloads the list in place, and Bob's +40 sits after Salary with the
        // incomes.
        click(a, R.id.st_ch_debt);
        assertEquals(List.of("Salary + 100₽", "Bob (debt) + 40₽", "Food -30₽", "Transport -20₽"), rows(page(a, 0)));
    }

    @Test
    public void reviewStepsThePeriodAndTakesAPickedRange() {
        today();
        transaction(card, food, "-7", 0, noon(-1), "");
        AnalyticsActivity a = open();

        // Only yesterday's -7 shows after one step back, so the starting period covers today
        // alone.
        click(a, R.id.st_bt_left);
        assertEquals(List.of("Food -7₽"), rows(page(a, 0)));
        // Stepping forward again gives today's three rows, with the debt still hidden.
        click(a, R.id.st_bt_right);
        assertEquals(3, rows(page(a, 0)).size());

        // "Select date range" opens the range picker on the current range; its answer here is
        // yesterday and today, end exclusive.
        ((Spinner) a.findViewById(R.id.st_spinner_1)).setSelection(3);
        // The spinner's listener runs on this idle and starts the picker.
        ShadowLooper.idleMainLooper();
        Intent pick = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MaterialCalendarActivity.class.getName(), pick.getComponent().getClassName());
        // dtArr holds the current range, start at index 0 and end at index 1; the picker receives
        // the start as "from".
        assertEquals((long) a.dtArr.get(0), pick.getLongExtra("from", 0));
        // The answer moves the start back by 86400000 ms, one day, and keeps the end, so the range
        // spans yesterday and today.
        Intent answer = new Intent()
                .putExtra("new_date_from", a.dtArr.get(0) - 86400000L)
                .putExtra("new_date_to", a.dtArr.get(1));
        // receiveResult matches this intent to the started picker, so the activity gets the answer
        // as if the picker had finished.
        Shadows.shadowOf(a).receiveResult(pick, 909, answer);
        ShadowLooper.idleMainLooper();
        // Food now sums both days: -30 + -7 = -37.
        assertEquals(List.of("Salary + 100₽", "Food -37₽", "Transport -20₽"), rows(page(a, 0)));
    }

    @Test
    public void reviewFiltersByAccountAndByExpenseCategory() {
        today();
        AnalyticsActivity a = open();

        click(a, R.id.st_acc_btn1);
        // Unticking Cash leaves only Card; the button label then names that account, and
        // Transport, paid in cash, drops out.
        uncheckAndApply(indexOf(a.accountItems, "Cash"));
        assertEquals("Account: Card", text(a.getWindow().getDecorView(), R.id.st_acc_btn1));
        assertEquals(List.of("Salary + 100₽", "Food -30₽"), rows(page(a, 0)));

        click(a, R.id.st_exp_btn1);
        // The expense filter removes Food; income rows are untouched, so Salary stays.
        uncheckAndApply(indexOf(a.expenseItems, "Food"));
        assertEquals(List.of("Salary + 100₽"), rows(page(a, 0)));
    }

    @Test
    public void reviewRowShowsItsTagsThenOpensItsHistory() {
        // tag returns the new tag's id, tied to Food; it is stored in the row as text.
        long lunch = tag("lunch", food);
        transaction(card, food, "-30", 0, noon(0), lunch + "");
        transaction(card, food, "-5", 0, noon(0), "");
        AnalyticsActivity a = open();
        RecyclerView list = page(a, 0).getView().findViewById(R.id.rev_recycler);

        // A category's first tap lists its tag sums below it; the second opens its history.
        tap(list, 0);
        // The first tap inserts the tag sums below the category: -30 under #lunch and the untagged
        // -5 under "#No tags", for a category total of -35.
        assertEquals(List.of("Food -35₽", "#lunch -30₽", "#No tags -5₽"), rows(page(a, 0)));
        // The first tap must start no activity.
        assertEquals(null, Shadows.shadowOf(a).getNextStartedActivity());
        tap(list, 0);
        Intent history = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        // The category id is sent as an int, so the long row id is cast to match.
        assertEquals((int) food, history.getIntExtra("catId", 0));
        assertEquals("Food", history.getStringExtra("catName"));
        assertEquals((long) a.dtArr.get(0), history.getLongExtra("datefrom", 0));

        // The tags button regroups the list by tag across categories; here the untagged row reads
        // "No tags" without the hash.
        click(a, R.id.st_rb1_tags);
        assertEquals(List.of("#lunch -30₽", "No tags -5₽"), rows(page(a, 0)));
    }

    @Test
    public void reviewListsDebtsOfUnknownAndDeletedCategories() {
        today();
        // Debts whose category ids match no seeded category; the screen titles them "Unknown" and,
        // for id 0, "Deleted debt", as the assertion below shows.
        transaction(card, -990347, "25", 2, noon(0), "");
        transaction(card, 0, "15", 2, noon(0), "");
        AnalyticsActivity a = open();

        click(a, R.id.st_ch_debt);
        assertEquals(List.of("Salary + 100₽", "Bob (debt) + 40₽", "Unknown + 25₽", "Deleted debt + 15₽", "Food -30₽",
                "Transport -20₽"), rows(page(a, 0)));
        // Collects each row's id to check that every row keeps its own category id, even the two
        // with no category row.
        List<Integer> ids = new ArrayList<>();
        for (CalendarUtils.Transaction t : ((TransactionAdapter) ((RecyclerView) page(a, 0).getView()
                .findViewById(R.id.rev_recycler)).getAdapter()).items) {
            ids.add(t.id);
        }
        // Only the first four rows, the income and debt rows, are checked.
        assertEquals(List.of((int) salary, (int) bob, -990347, 0), ids.subList(0, 4));
    }

    // ---- page 1: the pie --------------------------------------------------------------------

    @Test
    public void pieSlicesExpensesOrIncomeOfThePeriod() {
        today();
        // Last month's -50 stays out of the monthly pie but counts in the yearly one.
        transaction(card, food, "-50", 0, lastMonth(), "");
        AnalyticsActivity a = open();
        showPage(a, 1);

        assertEquals(List.of("Food 30.0", "Transport 20.0"), pie(a));
        ((Spinner) page(a, 1).getView().findViewById(R.id.spinner2)).setSelection(1);
        // Position 1 of spinner2 switches the pie to the income side.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Salary 100.0"), pie(a));

        // The debt box brings Bob's repayment in; the year holds last month's food too (unless
        // that was last year).
        click(a, R.id.st_ch_debt2);
        // The debt box adds Bob's repayment as its own slice.
        assertEquals(List.of("Salary 100.0", "Bob (debt) 40.0"), pie(a));
        ((Spinner) page(a, 1).getView().findViewById(R.id.spinner2)).setSelection(0);
        ((Spinner) a.findViewById(R.id.st_spinner_2)).setSelection(2);
        // One idle covers both selections: the expense side again, and period position 2, the
        // year.
        ShadowLooper.idleMainLooper();
        // Within the same year, food is 30 + 50 = 80.
        assertEquals(List.of((inThisYear(lastMonth()) ? "Food 80.0" : "Food 30.0"), "Transport 20.0"), pie(a));
    }

    @Test
    public void pieStepsTheMonthAndFiltersAccountsAndCategories() {
        today();
        transaction(card, food, "-50", 0, lastMonth(), "");
        AnalyticsActivity a = open();
        showPage(a, 1);

        // One month back leaves only last month's -50.
        click(a, R.id.st_bt_left2);
        assertEquals(List.of("Food 50.0"), pie(a));

        ((Spinner) a.findViewById(R.id.st_spinner_2)).setSelection(0);
        // Period position 0 brings back a range that holds today's rows.
        ShadowLooper.idleMainLooper();
        click(a, R.id.st_acc_btn2);
        // The pie has its own account list, thirdAccountItems, separate from the review's
        // accountItems.
        uncheckAndApply(indexOf(a.thirdAccountItems, "Card"));
        assertEquals(List.of("Transport 20.0"), pie(a));

        click(a, R.id.st_cat_btn2);
        // With Card and Transport both filtered out, nothing is left to slice.
        uncheckAndApply(indexOf(a.categoryList, "Transport"));
        assertTrue(pie(a).isEmpty());
    }

    @Test
    public void pieTakesMoreSlicesThanColoursWithSmallOnesMerged() {
        // Twenty categories of 5 each, plus two of 1 below.
        for (int i = 0; i < 20; i++) {
            transaction(card, category("C" + i, 0), "-5", 0, noon(0), "");
        }
        transaction(card, category("Small1", 0), "-1", 0, noon(0), "");
        transaction(card, category("Small2", 0), "-1", 0, noon(0), "");
        AnalyticsActivity a = open();
        showPage(a, 1);

        List<String> slices = pie(a);
        // Twenty slices of 5 and one slice labelled "*" holding the two small ones, 1 + 1 = 2,
        // while the list below still has all 22 categories.
        assertEquals(21, slices.size());
        assertEquals("* 2.0", slices.get(20));
        assertEquals(22, rows(page(a, 1)).size());
    }

    @Test
    public void pieRowShowsTheTagSumsOfItsOwnSide() {
        long lunch = tag("lunch", food);
        transaction(card, food, "-30", 0, noon(0), lunch + "");
        // The same tag on an income of +50, which the expense-side pie leaves out.
        transaction(card, food, "50", 0, noon(0), lunch + "");
        AnalyticsActivity a = open();
        showPage(a, 1);
        assertEquals(List.of("Food 30.0"), pie(a));

        tap(page(a, 1).getView().findViewById(R.id.rev_recycler), 0);
        // The tag sums come only from the expense side: -30, with the +50 left out.
        assertEquals(List.of("Food -30₽", "#lunch -30₽"), rows(page(a, 1)));
    }

    // ---- page 2: the calendar ---------------------------------------------------------------

    @Test
    public void calendarShowsDailyTotalsAndADayOpensItsHistory() throws Exception {
        today();
        AnalyticsActivity a = open();
        showPage(a, 2);
        StatCalendarFragment calendar = (StatCalendarFragment) page(a, 2);
        View root = calendar.getView();

        // The debt box starts ticked, so Bob's +40 counts.
        awaitText(root, R.id.tx_in, "140₽");
        // Expenses are -30 - 20 = -50.
        assertEquals("-50₽", text(root, R.id.tx_out));
        // The balance is 140 - 50 = 90.
        assertEquals("90₽", text(root, R.id.tx_bal));

        // day stays -1 if no cell matches, and the get below would then throw.
        int day = -1;
        for (int i = 0; i < calendar.adapter.items.size(); i++) {
            CalendarUtils.Record r = calendar.adapter.items.get(i);
            // Only kind 0 records are checked; a cell holds today when noon falls in [time, time +
            // one day).
            if (r.kind == 0 && r.time <= noon(0) && noon(0) < r.time + 86400000L) day = i;
        }
        CalendarUtils.Record todayCell = calendar.adapter.items.get(day);
        // Today's cell holds the expenses, -50, as amount and the income with the debt, 140, as
        // total.
        assertEquals(-50, todayCell.amount.intValue());
        assertEquals(140, todayCell.total.intValue());

        tap(calendar.calendarRecycler, day);
        Intent history = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        // The test expects -99 as the category id for a day opened from the calendar, with the
        // cell's start as its date.
        assertEquals(-99, history.getIntExtra("catId", 0));
        assertEquals(todayCell.time, history.getLongExtra("datefrom", 0));

        // Unticking the debt box reloads the calendar, and income drops back to 100.
        click(a, R.id.st_ch_debt_cal);
        awaitText(root, R.id.tx_in, "100₽");

        // The month arrow scrolls the grid to the month before.
        click(a, R.id.st_bt_left_cal);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        // Locale.US means the check expects English month names in the grid titles.
        String title = new SimpleDateFormat("MMMM yyyy", Locale.US).format(before.getTime());
        // Polls until the first visible grid item carries last month's title.
        waitFor(() -> title.equals(firstVisibleTitle(calendar)));
        assertEquals(title, firstVisibleTitle(calendar));
    }

    @Test
    public void aDayTappedAsTheCalendarIsRebuiltOpensNothing() throws Exception {
        today();
        AnalyticsActivity a = open();
        showPage(a, 2);
        StatCalendarFragment calendar = (StatCalendarFragment) page(a, 2);
        awaitText(calendar.getView(), R.id.tx_in, "140₽");
        RecyclerView grid = calendar.calendarRecycler;
        // Forces a layout so the grid has a view holder at position 10.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 3000);
        // This view is taken from the grid before it is rebuilt.
        View cell = grid.findViewHolderForAdapterPosition(10).itemView;

        // the debt switch rebuilds the grid; the tap on the old cell lands after it
        click(a, R.id.st_ch_debt_cal);
        awaitText(calendar.getView(), R.id.tx_in, "100₽");
        // Clicking the stale view after the rebuild must start nothing.
        cell.performClick();
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void calendarCountsATransactionAtMidnightOnlyOnItsOwnDay() throws Exception {
        // Stamped exactly 00:00 today.
        transaction(card, food, "-30", 0, midnight(), "");
        AnalyticsActivity a = open();
        showPage(a, 2);
        StatCalendarFragment calendar = (StatCalendarFragment) page(a, 2);
        // Once the adapter exists, the load has finished.
        waitFor(() -> calendar.adapter != null);

        // The total shows -30 and not -60, so the midnight row is counted once.
        assertEquals("-30₽", text(calendar.getView(), R.id.tx_out));
    }

    @Test
    public void calendarCountsADebtInAnotherCurrencyInTheMainOne() throws Exception {
        // The dollar currency id is set here because transaction() always stores 0.
        insert("tab_transactions", "tr_acc_id", card, "tr_cat_id", bob, "tr_sum", "40", "tr_ttype", 2,
                "tr_date", noon(0), "tr_valute", AccountScreensFixture.USD, "tr_hash", "");
        AnalyticsActivity a = open();
        showPage(a, 2);
        StatCalendarFragment calendar = (StatCalendarFragment) page(a, 2);
        waitFor(() -> calendar.adapter != null);

        // 40 dollars at the bundled rates, not 40 roubles.
        assertEquals("2 490.88₽", text(calendar.getView(), R.id.tx_in));
    }

    private static String firstVisibleTitle(StatCalendarFragment calendar) {
        // findFirstVisibleItemPosition gives a negative value when nothing is laid out; the null
        // then keeps waitFor polling.
        int first = ((LinearLayoutManager) calendar.calendarRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        return first < 0 ? null : calendar.adapter.items.get(first).title;
    }

    /** The calendar loads on a thread of its own: waits for the text, then checks it. */
    private static void awaitText(View root, int id, String expected) throws InterruptedException {
        // If the wait ends without a match, the assert reports the text actually shown.
        waitFor(() -> expected.equals(text(root, id)));
        assertEquals(expected, text(root, id));
    }

    // ---- page 3: the chart ------------------------------------------------------------------

    @Test
    public void chartPlotsIncomeAndExpenseByMonthWeekAndYear() throws Exception {
        today();
        transaction(card, food, "-50", 0, lastMonth(), "");
        AnalyticsActivity a = open();
        showPage(a, 3);
        LineChart chart = a.findViewById(R.id.lineChart1);
        // The chart has no data until its loader posts it.
        waitFor(() -> chart.getData() != null);
        View root = page(a, 3).getView();

        // By month: last month's food, then this month's food and transport; income this month.
        assertEquals(List.of(50f, 50f), series(chart, "DataSetEx"));
        // Income by month: none last month and 100 this month.
        assertEquals(List.of(0f, 100f), series(chart, "DataSetIn"));
        // Under the Min, Max and Average headings.
        assertEquals(List.of("50₽", "50₽", "50₽"), columns(root, R.id.st_ch_av_ex));
        // Income gives Min 0, Max 100 and Average (0 + 100) / 2 = 50.
        assertEquals(List.of("0₽", "100₽", "50₽"), columns(root, R.id.st_ch_av_in));

        // By week, from the first week of last month up to this one.
        click(a, R.id.st_chrt_rb1);
        List<Float> weeks = series(chart, "DataSetEx");
        // This week holds today's 30 + 20 = 50, and all weeks together hold 50 + 50 = 100.
        assertEquals(50f, weeks.get(weeks.size() - 1), 0);
        assertEquals(100f, sum(weeks), 0);

        // By year; the debt box adds Bob's +40 to the income.
        click(a, R.id.st_chrt_rb3);
        // The yearly sum is 100 whether last month fell in this year or the last.
        assertEquals(100f, sum(series(chart, "DataSetEx")), 0);
        assertEquals(100f, sum(series(chart, "DataSetIn")), 0);
        click(a, R.id.st_ch_debt3);
        // The debt adds Bob's 40: 100 + 40 = 140.
        assertEquals(140f, sum(series(chart, "DataSetIn")), 0);
    }

    @Test
    public void chartWeeksTakeInTheSundayThatStartsAMonth() throws Exception {
        // With weeks from Monday, a month that starts on a Sunday opens with a one-day week.
        Calendar first = Calendar.getInstance();
        // The first of this month at noon.
        first.set(Calendar.DATE, 1);
        first.set(Calendar.HOUR_OF_DAY, 12);
        while (first.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) first.add(Calendar.MONTH, -1);
        // The loop above steps back one month at a time, keeping day 1, until the first falls on a
        // Sunday.
        transaction(card, food, "-30", 0, first.getTimeInMillis(), "");
        transaction(card, food, "-20", 0, noon(0), "");
        AnalyticsActivity a = open();
        showPage(a, 3);
        waitFor(() -> ((LineChart) a.findViewById(R.id.lineChart1)).getData() != null);
        click(a, R.id.st_chrt_rb1);

        List<Float> weeks = series(((LineChart) a.findViewById(R.id.lineChart1)), "DataSetEx");
        // The first weekly point holds that Sunday alone: 30.
        assertEquals(30f, weeks.get(0), 0);
        // Both rows together: 30 + 20 = 50.
        assertEquals(50f, sum(weeks), 0);
    }

    @Test
    public void chartCountsATransactionAtMidnightOnlyInItsOwnMonth() throws Exception {
        transaction(card, food, "-50", 0, lastMonth(), "");
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(midnight());
        first.set(Calendar.DATE, 1);
        // Midnight on the first of this month.
        transaction(card, food, "-30", 0, first.getTimeInMillis(), "");
        AnalyticsActivity a = open();
        showPage(a, 3);
        LineChart chart = a.findViewById(R.id.lineChart1);
        waitFor(() -> chart.getData() != null);

        // Had the midnight row fallen into last month, the series would read 80 and then 0.
        assertEquals(List.of(50f, 30f), series(chart, "DataSetEx"));
    }

    @Test
    public void chartReachesThisMonthAfterFiveYearsOfHistory() throws Exception {
        Calendar old = Calendar.getInstance();
        old.setTimeInMillis(noon(0));
        old.add(Calendar.YEAR, -5);
        // Five years back, so the monthly axis has to span them all.
        transaction(card, food, "-10", 0, old.getTimeInMillis(), "");
        transaction(card, food, "-30", 0, noon(0), "");
        AnalyticsActivity a = open();
        showPage(a, 3);
        LineChart chart = a.findViewById(R.id.lineChart1);
        waitFor(() -> chart.getData() != null);

        List<Float> months = series(chart, "DataSetEx");
        // Five years of 12 months plus the current one make 61 points; index 60, the last, holds
        // this month's 30.
        assertEquals(61, months.size());
        assertEquals(30f, months.get(60), 0);
    }

    private static float sum(List<Float> values) {
        float sum = 0;
        for (float v : values) sum += v;
        return sum;
    }

    /** The texts of the row that holds the given view, left to right. */
    private static List<String> columns(View root, int id) {
        // The row is found through one view in it; every child is cast to TextView, so any other
        // kind of child would throw.
        ViewGroup row = (ViewGroup) root.findViewById(id).getParent();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Values are picked by data-set label; a label that matches nothing gives an empty list.
     */
    private static List<Float> series(LineChart chart, String label) {
        List<Float> values = new ArrayList<>();
        for (Object set : chart.getData().getDataSets()) {
            if (((LineDataSet) set).getLabel().equals(label)) {
                for (Entry e : ((LineDataSet) set).getValues()) values.add(e.getY());
            }
        }
        return values;
    }

    // ---- the tour and the premium gate ------------------------------------------------------

    @Test
    public void theTourRunsOnTheFirstVisitAndIsThenRemembered() {
        // Marks the tour as not yet seen.
        prefs.edit().putBoolean("sets_tip5", false).commit();
        AnalyticsActivity a = open();
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // The tour's overlay is taken as the last child added to the decor view.
        View tour = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("SpotlightView", tour.getClass().getSimpleName());

        // Three stops, each tap moves on; after the last the overlay goes and the tour is stored.
        for (int i = 0; i < 3; i++) {
            assertFalse(prefs.getBoolean("sets_tip5", false));
            tour.performClick();
            // Idling for a second lets the overlay's delayed steps between stops run.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The flag is stored only after the third tap.
        assertTrue(prefs.getBoolean("sets_tip5", false));
        // The overlay has been removed from the decor view.
        assertEquals(-1, decor.indexOfChild(tour));
    }

    @Test
    public void accountFiltersOpenTheShopForFreeUsers() {
        // With the key removed, the activity treats the user as a free user, as the shop opening
        // below shows.
        prefs.edit().remove("sets_advEnab").commit();
        AnalyticsActivity a = open();
        click(a, R.id.st_acc_btn1);
        // For a free user, the account filter button starts the shop instead of opening the
        // dialog.
        Intent shop = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
    }
}
