/*
 * Robolectric tests that fill the app's database through AccountScreensFixture, start the planning
 * screen and the calendar, fixed budget, planned payment, transaction and main screens it leads
 * to, drive them with clicks and dialog buttons, and compare what the views show with what the
 * tables hold. setUp rebuilds the database helper, writes the SettingsData preferences and inserts
 * two accounts and three categories before each test. The screen helpers measure and lay out a
 * RecyclerView before reading its rows, and each click idles the main looper so posted work has
 * run before an assertion. Expected dates and labels are built from the current clock, so the
 * tests follow today's date.
 */
package com.qualero.wimm.main;

import static com.qualero.wimm.AccountScreensFixture.account;
import static com.qualero.wimm.AccountScreensFixture.db;
import static com.qualero.wimm.AccountScreensFixture.insert;
import static com.qualero.wimm.AccountScreensFixture.query;
import static com.qualero.wimm.AccountScreensFixture.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import app.ui.BudgetFragment;

import com.google.android.material.tabs.TabLayout;
import com.qualero.wimm.AccountScreensFixture;
import com.qualero.wimm.AddTransactionActivityPlanned;
import com.qualero.wimm.FixedBudgetActivity;
import com.qualero.wimm.MaterialCalendarActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.utils.CurrencyEditText;

import currency.CurrencyPickerDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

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
 * Budget planning as a user drives it: category budgets per week, month or year with their
 * summary, setting and resetting one, fixed budgets over a picked range, planned payments, the
 * planned summary of the main screen and the tour.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanningBudgetsActivityTest {

    private SharedPreferences prefs;
    /**
     * Ids of rows inserted in setUp; every transaction the helpers add is booked on card.
     */
    private long card, food, transport, salary;

    @Before
    public void setUp() {
        // Reset before anything touches the database, so the helper held from an earlier test is
        // not reused.
        DatabaseHelper.instance = null;
        // The screens read their flags from this file. commit() writes synchronously, so the
        // values are in place before an activity is started.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", Context.MODE_PRIVATE);
        // Tours seen; sets_advEnab false is a premium user.
        prefs.edit().putBoolean("sets_tip4_n", true).putBoolean("sets_tip44", true)
                .putBoolean("sets_advEnab", false).commit();
        card = account("Card");
        // Cash is a second account only; its id is not kept.
        account("Cash");
        // Food: 50 a week, 200 a month, 2000 a year. Salary: 1000 a month.
        food = category("Food", 0, "50", "200", "2000");
        // A month budget of "0" is listed as "No budget set" in the tests below, and Transport's
        // spending counts as outside the budget. Its week and year budgets stay null.
        transport = category("Transport", 0, null, "0", null);
        // Type 1 puts Salary on the income tab (page 2) instead of the expense tab.
        salary = category("Salary", 1, null, "1000", null);
    }

    // ---- data -------------------------------------------------------------------------------

    private static long category(String name, int type, String week, String month, String year) {
        // Takes alternating column names and values and returns the new row id. Every currency
        // column is 0, which the screens show as ₽.
        return insert("tab_categories", "cat_name", name, "cat_type", type, "cat_order", 0, "cat_cur_budget_w", week,
                "cat_cur_budget", month, "cat_cur_budget_y", year, "cat_valute", 0, "cat_valute_w", 0, "cat_valute_y", 0);
    }

    private void transaction(long cat, String sum, long date, int planned) {
        // tr_planned is -10 for a booked transaction and 1 for a planned one. The empty tr_hash
        // means no tags.
        insert("tab_transactions", "tr_acc_id", card, "tr_cat_id", cat, "tr_sum", sum, "tr_ttype", 0, "tr_date", date,
                "tr_valute", 0, "tr_hash", "", "tr_planned", planned);
    }

    /**
     * Today at the given hour, minute 0, seconds and milliseconds left as now. The hours 10 and 11
     * keep the rows apart within the day.
     */
    private static long today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    /** Today: Food -30, Transport -20, Salary +100, and a planned Food payment of 15. */
    private void today() {
        transaction(food, "-30", today(10), -10);
        transaction(transport, "-20", today(10), -10);
        transaction(salary, "100", today(10), -10);
        transaction(food, "-15", today(11), 1);
    }

    // ---- screen -----------------------------------------------------------------------------

    private static PlanningBudgetsActivity open() {
        return start(PlanningBudgetsActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlanningBudgetsActivity.class));
    }

    private static BudgetFragment page(PlanningBudgetsActivity a, int index) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The tests
        // use page 0 for fixed budgets, 1 for expenses, 2 for income and 3 for planned payments.
        return (BudgetFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerBudget + ":" + index);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted to the main looper, such as a dialog or a reload, before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The header's budget, spent and outside-the-budget amounts. */
    private static List<String> summary(PlanningBudgetsActivity a) {
        // In order: the budget total, the amount spent within budgets, and the amount spent
        // outside any budget.
        return List.of(text(a, R.id.budg_all), text(a, R.id.budg_all2), text(a, R.id.budg_allo));
    }

    private static void layOut(RecyclerView list) {
        // A RecyclerView creates view holders only after measure and layout, so without this
        // findViewHolderForAdapterPosition returns null. 4000 pixels of height leaves room for
        // every row the tests add.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    /** A budget list as shown: "name budget spent" per row, the empty separator left out. */
    private static List<String> rows(BudgetFragment page) {
        layOut(page.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < page.adapter.getItemCount(); i++) {
            View row = page.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.st_bug_name);
            // Only the separator row lacks the name view.
            if (name == null) continue;
            // When the name is hidden, only the sum text is kept. Fixed budget rows look like
            // this: their whole row is the date range.
            rows.add((name.getVisibility() == View.VISIBLE ? name.getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.st_bug_sum)).getText()
                    + (name.getVisibility() == View.VISIBLE ? " " + ((TextView) row.findViewById(R.id.st_bug_progress)).getText() : ""));
        }
        return rows;
    }

    private static void tapRow(BudgetFragment page, int position) {
        layOut(page.recyclerView);
        // Tapping a category row opens its budget dialog, which the answerBudgetDialog methods
        // then read as the latest dialog.
        page.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth first, the root itself checked before its children. The first match is returned,
        // or null if the tree has none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The budget dialog of a row: types the amount into its field and presses the button. */
    private static void answerBudgetDialog(String amount, int button) {
        answerBudgetDialog((AlertDialog) ShadowDialog.getLatestDialog(), amount, button);
    }

    private static void answerBudgetDialog(AlertDialog dialog, String amount, int button) {
        // A null amount leaves the field as it is, which lets the reset button be pressed without
        // typing.
        if (amount != null) find(dialog.getWindow().getDecorView(), CurrencyEditText.class).setText(amount);
        // button is one of the DialogInterface BUTTON_* constants, as AlertDialog.getButton
        // expects.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View findText(View root, String text) {
        // Matches the whole text exactly, depth first, and returns the first view found.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a day of this month in the date range picker. */
    private static void tapDay(View picker, int day) {
        // The picker shows several months. Taking the parent of the current month's "MMMM, yyyy"
        // header limits the search to that month, since other months show the same day numbers.
        View month = (View) findText(picker, new SimpleDateFormat("MMMM, yyyy", Locale.US).format(Calendar.getInstance().getTime())).getParent();
        View cell = findText(month, String.valueOf(day));
        AdapterView<?> grid = (AdapterView<?>) cell.getParent();
        int position = grid.getPositionForView(cell);
        // performItemClick, not performClick, so the grid's item click listener receives the day.
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Starts the range picker the fixed budgets page asked for and picks the 1st to today. */
    private static MaterialCalendarActivity pickFirstToToday(Intent pick) {
        MaterialCalendarActivity calendar = start(MaterialCalendarActivity.class, pick);
        // The calendar shows its range picker as the first fragment, a DialogFragment. The taps
        // search that dialog's window.
        View picker = ((DialogFragment) calendar.getSupportFragmentManager().getFragments().get(0)).getDialog().getWindow().getDecorView();
        tapDay(picker, 1);
        // On the 1st of the month this taps the same day twice.
        tapDay(picker, Calendar.getInstance().get(Calendar.DATE));
        // The confirm button id comes from the Material components library, not the app.
        picker.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
        return calendar;
    }

    /** Local midnight of the 1st and of tomorrow, the range that picking the 1st to today stores. */
    private static String firstToTomorrow() {
        // from is local midnight of the 1st. to is midnight of the day after today: on the 14th,
        // the 1st 00:00 and the 15th 00:00.
        Calendar from = Calendar.getInstance();
        from.set(Calendar.DATE, 1);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.clear(Calendar.MINUTE);
        from.clear(Calendar.SECOND);
        from.clear(Calendar.MILLISECOND);
        Calendar to = (Calendar) from.clone();
        // Calendar is lenient by default, so on the 31st the date 32 rolls over to the 1st of the
        // next month.
        to.set(Calendar.DATE, Calendar.getInstance().get(Calendar.DATE) + 1);
        // Space-separated to match how query joins the columns of its result.
        return from.getTimeInMillis() + " " + to.getTimeInMillis();
    }

    // ---- category budgets -------------------------------------------------------------------

    @Test
    public void monthBudgetsOfExpenseAndIncomeWithTheirSummary() {
        today();
        PlanningBudgetsActivity a = open();

        // Food's budget shows its planned payment after it; Transport has none.
        assertEquals("This month", text(a, R.id.st_period));
        // Food's 200 budget is followed by its planned payment of 15. Spent is 30: the planned 15
        // is not counted there.
        assertEquals(List.of("Food 200₽+15₽ 30₽", "Transport No budget set 20₽"), rows(page(a, 1)));
        // 215 = 200 + 15. Spent is only Food's 30. Transport's 20 counts as outside because
        // Transport has no budget. Salary belongs to the income tab and is left out.
        assertEquals(List.of("215₽", "30₽", "20₽"), summary(a));

        ((TabLayout) a.findViewById(R.id.main_tabs)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        // On the income tab the header switches to income: a budget of 1000, 100 received, nothing
        // outside.
        assertEquals(List.of("Salary 1 000₽ 100₽"), rows(page(a, 2)));
        assertEquals(List.of("1 000₽", "100₽", "0₽"), summary(a));
        assertEquals("Expected income:", text(a, R.id.textView123));
    }

    @Test
    public void weekAndYearBudgetsAndStepping() {
        today();
        PlanningBudgetsActivity a = open();

        click(a, R.id.st_period_week);
        assertEquals("This week", text(a, R.id.st_period));
        assertEquals("Food 50₽+15₽ 30₽", rows(page(a, 1)).get(0));

        click(a, R.id.st_period_year);
        assertEquals("This year", text(a, R.id.st_period));
        assertEquals("Food 2 000₽+15₽ 30₽", rows(page(a, 1)).get(0));
        // Last year has no transactions and no planned payment, so the planned amount disappears
        // from the row.
        click(a, R.id.st_bt_left);
        // The year label is the year followed by one space.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1) + " ", text(a, R.id.st_period));
        assertEquals(List.of("Food 2 000₽ 0₽", "Transport No budget set 0₽"), rows(page(a, 1)));

        click(a, R.id.st_period_month);
        // Back to months, then one month ahead. That month has no transactions and no planned
        // payment, so only the bare 200 remains in the summary.
        click(a, R.id.st_bt_right);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.US).format(next.getTime()), text(a, R.id.st_period));
        assertEquals(List.of("200₽", "0₽", "0₽"), summary(a));
    }

    @Test
    public void setResetAndChangeTheCurrencyOfACategoryBudget() {
        transaction(food, "-30", today(10), -10);
        PlanningBudgetsActivity a = open();

        tapRow(page(a, 1), 0);
        // Setting 300 on the current month writes the category's own budget column.
        answerBudgetDialog("300", DialogInterface.BUTTON_POSITIVE);
        assertEquals("300 0", query("select cat_cur_budget, cat_valute from tab_categories where _id = " + food));
        // The month before keeps the old 200.
        assertEquals("200 1", query("select budget_sum, budget_type from tab_budgets where budget_cat_id = " + food));
        assertEquals("Food 300₽ 30₽", rows(page(a, 1)).get(0));
        assertEquals("300₽", text(a, R.id.budg_all));
        // The screen's result code is set to 777 once a budget has changed.
        assertEquals(777, Shadows.shadowOf(a).getResultCode());

        tapRow(page(a, 1), 0);
        // The negative button resets the budget to 0 without reading the field.
        answerBudgetDialog(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("0", query("select cat_cur_budget from tab_categories where _id = " + food));
        assertEquals("Food No budget set 30₽", rows(page(a, 1)).get(0));

        // The currency label opens the picker; dollars are kept with the amount.
        tapRow(page(a, 1), 0);
        // Kept before the currency picker opens, because the picker would otherwise become the
        // latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The currency sits beside the amount field.
        TextView currency = (TextView) ((ViewGroup) find(dialog.getWindow().getDecorView(), CurrencyEditText.class).getParent()).getChildAt(1);
        assertEquals("₽", currency.getText().toString());
        currency.performClick();
        ShadowLooper.idleMainLooper();
        // The picker is shown as a fragment tagged CURRENCY_PICKER in the page's parent fragment
        // manager.
        CurrencyPickerDialog picker = (CurrencyPickerDialog) page(a, 1).getParentFragmentManager().findFragmentByTag("CURRENCY_PICKER");
        picker.searchField.setText("USD");
        // The search narrows the list, so position 0 is the dollar entry.
        picker.listView.performItemClick(picker.listView.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("$", currency.getText().toString());
        answerBudgetDialog(dialog, "10", DialogInterface.BUTTON_POSITIVE);
        // The 10 is stored together with currency value 1 for the dollar.
        assertEquals("10 1", query("select cat_cur_budget, cat_valute from tab_categories where _id = " + food));
    }

    @Test
    public void unknownPaymentsAreListedWithExpensesAndSpentOutsideTheBudget() {
        today();
        // A category id with no row in tab_categories.
        transaction(-990345, "-25", today(10), -10);
        PlanningBudgetsActivity a = open();

        // The screen lists the payment as Unknown among the expenses.
        assertTrue(rows(page(a, 1)).contains("Unknown No budget set 25₽"));
        // Outside rises from 20 to 45: Transport's 20 plus the unknown 25.
        assertEquals(List.of("215₽", "30₽", "45₽"), summary(a));
    }

    @Test
    public void theWeekBeforeAChangeKeepsItsBudgetInItsOwnCurrency() {
        ContentValues dollars = new ContentValues();
        // Food's weekly budget becomes 5 in AccountScreensFixture.USD before the screen opens.
        dollars.put("cat_cur_budget_w", "5");
        dollars.put("cat_valute_w", AccountScreensFixture.USD);
        db().getWritableDatabase().update("tab_categories", dollars, "_id = " + food, null);
        PlanningBudgetsActivity a = open();
        click(a, R.id.st_period_week);

        tapRow(page(a, 1), 0);
        // Setting 6 changes only the current week. The week before keeps 5 dollars, shown
        // converted into roubles.
        answerBudgetDialog("6", DialogInterface.BUTTON_POSITIVE);
        click(a, R.id.st_bt_left);

        // 5 dollars in roubles, as the week before had them.
        assertEquals("Food 311.36₽ 0₽", rows(page(a, 1)).get(0));
    }

    // ---- fixed budgets ----------------------------------------------------------------------

    @Test
    public void aRangePickedUnderDaylightSavingStartsAndEndsAtLocalMidnight() {
        // Restored in the finally block, so later tests do not run under the zone chosen here.
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone keeping daylight saving both today and on the 1st of this month
            for (String id : new String[]{"Europe/Berlin", "Pacific/Auckland"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                Calendar first = Calendar.getInstance();
                first.set(Calendar.DATE, 1);
                if (TimeZone.getDefault().inDaylightTime(new Date()) && TimeZone.getDefault().inDaylightTime(first.getTime())) break;
            }
            PlanningBudgetsActivity a = open();
            // Page 0 is the fixed budgets page, where the add button opens the range picker.
            a.viewPager.setCurrentItem(0);
            ShadowLooper.idleMainLooper();
            click(a, R.id.fab_budget);
            pickFirstToToday(Shadows.shadowOf(a).getNextStartedActivity());
            // The expected value is computed under the same default zone as the stored one.
            assertEquals(firstToTomorrow(), query("select fbudget_from, fbudget_to from tab_budgets_fixed"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void fixedBudgetOverAPickedRange() {
        transaction(food, "-30", today(10), -10);
        PlanningBudgetsActivity a = open();
        a.viewPager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();

        // The add button on the fixed budgets page asks for a range and stores an expense budget.
        click(a, R.id.fab_budget);
        Intent pick = Shadows.shadowOf(a).getNextStartedActivity();
        // toCreateB 0 asks for an expense budget, stored as fbudget_type 0.
        assertEquals(0, pick.getIntExtra("toCreateB", -1));
        // The calendar finishes once it has stored the range.
        assertTrue(pickFirstToToday(pick).isFinishing());
        assertEquals("0 " + firstToTomorrow(), query("select fbudget_type, fbudget_from, fbudget_to from tab_budgets_fixed"));

        // The calendar's result is handed back by hand with code 909, after which page 0 lists the
        // new budget.
        Shadows.shadowOf(a).receiveResult(pick, 909, new Intent());
        ShadowLooper.idleMainLooper();
        int day = Calendar.getInstance().get(Calendar.DATE);
        // On the 14th the row reads "1-14" followed by the short month and year. On the 1st it
        // reads "1" alone.
        String range = (day == 1 ? "" : "1-") + day + " " + new SimpleDateFormat("MMM yyyy", Locale.US).format(new Date());
        assertEquals(List.of(range), rows(page(a, 0)));

        // The row opens the budget's categories, where Food gets 150 for the range.
        tapRow(page(a, 0), 0);
        // Started from the intent that the row click produced.
        FixedBudgetActivity fixed = start(FixedBudgetActivity.class, Shadows.shadowOf(a).getNextStartedActivity());
        assertEquals(range, text(fixed, R.id.st_head));
        BudgetFragment categories = (BudgetFragment) fixed.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_bugpager + ":0");
        assertEquals(List.of("Food No budget set 30₽", "Transport No budget set 0₽"), rows(categories));
        tapRow(categories, 0);
        answerBudgetDialog("150", DialogInterface.BUTTON_POSITIVE);
        // The new budget is the first row of tab_budgets_fixed, id 1. Food's 150 is stored against
        // it in currency 0.
        assertEquals("1 " + food + " 150 0", query("select cat_fbudget_b_id, cat_fbudget_cat_id, cat_fbudget_sum, cat_fbudget_valute from tab_budgets_fixed_cats"));
        assertEquals("Food 150₽ 30₽", rows(categories).get(0));
    }

    // ---- planned payments -------------------------------------------------------------------

    @Test
    public void plannedPaymentOnAnAccountAndCategory() {
        // After the main tour a long press on a category opens the payment at once.
        prefs.edit().putBoolean("sets_tip11", true).commit();
        PlanningBudgetsActivity a = open();
        // Page 3 holds the planned payments, where the add button starts
        // AddTransactionActivityPlanned.
        a.viewPager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();

        click(a, R.id.fab_budget);
        Intent add = Shadows.shadowOf(a).getNextStartedActivity();
        AddTransactionActivityPlanned planned = start(AddTransactionActivityPlanned.class, add);
        layOut(planned.expenseRecycler);
        // The long press goes to the drag body of the first expense category, Food.
        planned.expenseRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cat_drag_body).performLongClick();
        Intent payment = Shadows.shadowOf(planned).getNextStartedActivity();
        assertEquals(TransactionActivity.class.getName(), payment.getComponent().getClassName());
        // se_edPla1 3 starts the transaction screen in its planned mode.
        assertEquals(3, payment.getIntExtra("se_edPla1", 0));
        assertEquals("Food", payment.getStringExtra("catName"));
        // Backing out of the payment leaves the categories open.
        Shadows.shadowOf(planned).receiveResult(payment, Activity.RESULT_CANCELED, null);
        assertFalse(planned.isFinishing());

        TransactionActivity transaction = start(TransactionActivity.class, payment);
        click(transaction, R.id.button_four);
        // Keys four then two enter 42.
        click(transaction, R.id.button_two);
        Shadows.shadowOf(transaction).clickMenuItem(R.id.menu_transaction_done);
        ShadowLooper.idleMainLooper();
        // Stored as an expense of -42.00000 on the account passed in acid, with tr_planned 1.
        assertEquals(payment.getIntExtra("acid", 0) + " " + food + " -42.00000 1",
                query("select tr_acc_id, tr_cat_id, tr_sum, tr_planned from tab_transactions"));

        // Back on the planning page the payment is counted and the main screen is told.
        Shadows.shadowOf(planned).receiveResult(payment, Shadows.shadowOf(transaction).getResultCode(), Shadows.shadowOf(transaction).getResultIntent());
        assertTrue(planned.isFinishing());
        Shadows.shadowOf(a).receiveResult(add, Shadows.shadowOf(planned).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        // The planning page shows the new 42 planned.
        assertEquals("42₽", text(a, R.id.bg_txV3));
        assertEquals(777, Shadows.shadowOf(a).getResultCode());
    }

    @Test
    public void beforeTheTourALongPressOnACategoryStartsADrag() {
        PlanningBudgetsActivity a = open();
        a.viewPager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();

        click(a, R.id.fab_budget);
        AddTransactionActivityPlanned planned = start(AddTransactionActivityPlanned.class, Shadows.shadowOf(a).getNextStartedActivity());
        layOut(planned.expenseRecycler);
        planned.expenseRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cat_drag_body).performLongClick();
        // Without sets_tip11 the long press starts no activity.
        assertEquals(null, Shadows.shadowOf(planned).getNextStartedActivity());
    }

    @Test
    public void plannedSummaryFromTheMainScreen() {
        today();
        // These flags mark setup as done and the main screen's first tips as seen, so it opens
        // straight to its content.
        prefs.edit().putInt("sets_setuped", 1).putBoolean("set_setup_accept", true)
                .putBoolean("sets_tip0", true).putBoolean("sets_tip1", true).commit();
        MainActivity main = start(MainActivity.class, null);

        click(main, R.id.ln_budgetclick);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Plan for this month", ((TextView) dialog.findViewById(R.id.st_head)).getText().toString());
        // Spent of the planned total: 30 of 215 (the 200 budget plus the planned 15).
        assertEquals("30₽ / 215₽", ((TextView) dialog.findViewById(R.id.bg_txV4)).getText().toString());
        assertEquals("15₽", ((TextView) dialog.findViewById(R.id.bg_txV3)).getText().toString());
        // 185 = 215 - 30.
        assertEquals("185₽", ((TextView) dialog.findViewById(R.id.bg_txV1)).getText().toString());

        ((TabLayout) dialog.findViewById(R.id.tab_s)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals("100₽ / 1 000₽", ((TextView) dialog.findViewById(R.id.bg_txV4)).getText().toString());
        // For income: 900 = 1000 - 100.
        assertEquals("900₽", ((TextView) dialog.findViewById(R.id.bg_txV1)).getText().toString());
    }

    // ---- the tour and the premium gate ------------------------------------------------------

    @Test
    public void theTourRunsOnTheFirstVisitAndEndsOnThePlanningPage() {
        // Both tour flags cleared, so the tour starts when the screen opens.
        prefs.edit().putBoolean("sets_tip4_n", false).putBoolean("sets_tip44", false).commit();
        PlanningBudgetsActivity a = open();
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // The tour overlay is the last child added to the decor view.
        View tour = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("SpotlightView", tour.getClass().getSimpleName());

        for (int i = 0; i < 3; i++) {
            assertFalse(prefs.getBoolean("sets_tip4_n", false));
            tour.performClick();
            // A second of idle time lets each step's animation finish before the next tap. The
            // flag stays false until the third tap.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The planning page's own tip follows on that page.
        assertTrue(prefs.getBoolean("sets_tip4_n", false));
        assertTrue(prefs.getBoolean("sets_tip44", false));
        // The tour ends on the planning page, where that page's own tip is then shown.
        assertEquals(3, a.viewPager.getCurrentItem());
        View tip = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("SpotlightView", tip.getClass().getSimpleName());
        tip.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tip removes itself from the decor view once tapped.
        assertEquals(-1, decor.indexOfChild(tip));
    }

    @Test
    public void freeUsersGetTheShopFromTheArrowsAndTheAddButton() {
        // Free tier: period stepping and fixed budgets lead to the shop.
        prefs.edit().putBoolean("sets_advEnab", true).commit();
        PlanningBudgetsActivity a = open();

        click(a, R.id.st_bt_left);
        assertEquals(ShopActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The period does not move when the shop opens.
        assertEquals("This month", text(a, R.id.st_period));
        a.viewPager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        click(a, R.id.fab_budget);
        assertEquals(ShopActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
