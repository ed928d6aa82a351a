/*
 * Robolectric tests that drive MainActivity through its account pager, category tabs, period menu,
 * drag and drop, edit-all mode, tours and prompts, and check what it shows, writes and starts.
 * openMain runs the first-run seeding once, marks the tips as seen and opens a fresh screen. The
 * category, account and transaction helpers then add rows through the shared fixture, and a test
 * must reopen, refresh or switch period before the screen shows them. The prefs and db fields are
 * shared by the helpers, and the helper singleton is cleared before each test. Between starts,
 * tests clear busy and wait past the one-second tap guard.
 */
package com.qualero.wimm.main;

import static com.qualero.wimm.AccountScreensFixture.start;
import static com.qualero.wimm.AccountScreensFixture.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.budget.CalendarUtils;
import app.database.DatabaseHelper;
import com.qualero.wimm.AccountsTargetsActivity;
import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.AddCategoryActivity;
import com.qualero.wimm.ArchievesActivity;
import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.HistoryPlannedActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.settings.HelpSettingsActivity;
import com.qualero.wimm.settings.SettingsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The main screen after a first run in which setup chose roubles (code 0) and a monthly expense
 * of 1000: the seeded categories (Groceries 250, Cafes 100, ... budgets), the accounts Cash and
 * Card, and the tiles, pager, tabs and buttons the user works with.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The "SettingsData" preferences that the screen reads; they are fetched anew in setUp for
     * each test.
     */
    private SharedPreferences prefs;
    /**
     * Set only by openMain, so tests that skip it must not use it.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        // Drops any helper from a previous test so getInstance later binds to this test's
        // database.
        DatabaseHelper.instance = null;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0);
    }

    /** Seeds as the first run does, then opens the main screen again with the tips already seen. */
    private MainActivity openMain() {
        // Setup is marked as done, with a monthly expense of 1000 and main currency 0. commit
        // writes these synchronously so the first build reads them.
        prefs.edit().putInt("set_toSetup", 1).putBoolean("set_setup_accept", true)
                .putString("set_setup_allex", "1000").putInt("setsCurrencyMain", 0).commit();
        // This first build performs the first-run seeding; its activity is thrown away.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The tips are set only after seeding, so the reopened screen shows no tour overlay.
        // aNewUserIsToldAboutTheScreenThenAskedToPractise leaves them unset and sees one.
        prefs.edit().putBoolean("sets_tip0", true).putBoolean("sets_tip11", true).commit();
        // Taken after the first build, so it points at the seeded database.
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        return reopen();
    }

    private MainActivity reopen() {
        // Each call builds a new activity, so it reads whatever rows the test inserted since the
        // last open.
        MainActivity main = start(MainActivity.class);
        // taps within a second of the last one are ignored
        SystemClock.sleep(1100);
        return main;
    }

    private String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Idles the looper first so pending adapter updates are laid out. Positions without a bound
     * holder (off screen) are skipped, so a tile that is scrolled away fails the same way as a
     * missing one.
     */
    private static View tile(RecyclerView list, String label) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View name = holder == null ? null : holder.itemView.findViewById(R.id.it_cat_name);
            if (name != null && label.equals(((TextView) name).getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /**
     * The adapter position of the tile's view; tests pass it as text in drop clips.
     */
    private static int position(RecyclerView list, String label) {
        return list.getChildAdapterPosition(tile(list, label));
    }

    /**
     * Returns null when nothing was started, which tappingATileWhileItIsBeingHiddenIsIgnored
     * relies on.
     */
    private static IntentForResult started(MainActivity main) {
        return Shadows.shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Plays a whole drag sequence on the target view: started, drop and ended with result true.
     * The clip's label and text are the position string the caller passes. Only the drop event
     * carries the ClipData itself; the other two carry just its description.
     */
    private static void drop(View target, String position) {
        ClipData clip = ClipData.newPlainText(position, position);
        target.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 1, 1, 0, 0, 0, null,
                clip.getDescription(), null, null, null, false));
        target.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 1, 1, 0, 0, 0, null,
                clip.getDescription(), clip, null, null, false));
        target.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_ENDED, 1, 1, 0, 0, 0, null,
                clip.getDescription(), null, null, null, true));
    }

    /**
     * Books the sum at the current time in currency 0. planned is -10 for ordinary entries and 1
     * for payments due today in these tests. The returned row id is what insert gives back.
     */
    private long transaction(int account, int category, String sum, int planned) {
        return insert("tab_transactions", "tr_acc_id", account, "tr_cat_id", category, "tr_sum", sum,
                "tr_date", System.currentTimeMillis(), "tr_valute", 0, "tr_ttype", 0, "tr_planned", planned);
    }

    /**
     * cat_order 20 puts the category after the seeded ones. For type 2 (debts) the budget column
     * holds a due date in milliseconds, or "-1" for none, as debtTilesShowWhoOwesWhomAndTheDueDate
     * shows.
     */
    private long category(String name, int type, String budget) {
        return insert("tab_categories", "cat_name", name, "cat_type", type, "cat_order", 20, "cat_cur_budget", budget,
                "cat_valute", 0);
    }

    /**
     * acc_action is the currency code, where 1 shows as $. In the tests, acc_type 1 or acc_order
     * -1985 keeps an account off the pager, and acc_counting 12 keeps it out of the total.
     */
    private long account(String name, String balance, int currency, int type, int order, int counting) {
        return insert("tab_accounts", "acc_name", name, "acc_balance", balance, "acc_action", currency, "acc_type", type,
                "acc_order", order, "acc_counting", counting);
    }

    /**
     * Casts to the platform AlertDialog; the rating prompt in aRegularUserIsAskedToRateTheApp is
     * an androidx one and is fetched separately.
     */
    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void accountPagerShowsEachAccountAndTheTotalInTheMainCurrency() {
        openMain();
        account("Dollars", "100", 1, 0, 5, 0);
        account("Stash", "1234567.5", 0, 0, 6, 12);
        account("Goal", "50", 0, 1, 7, 0);
        account("Closed", "70", 0, 0, -1985, 0);
        // Card is given a seven-decimal balance to check the rounding on its page.
        db.getWritableDatabase().execSQL("update tab_accounts set acc_balance = '0.1234567' where acc_name = 'Card'");
        MainActivity main = reopen();

        // the add page, then the ordinary accounts in acc_order; goals and closed ones have no page
        assertEquals(5, main.viewPager.getAdapter().getCount());
        // The screen opens on the first account page, not on the add page at index 0.
        assertEquals(1, main.viewPager.getCurrentItem());
        String[] pages = new String[5];
        // Page 0 is skipped because it is the add page, which has no name or balance fields.
        for (int i = 1; i < 5; i++) {
            View page = main.accountViews.get(i);
            pages[i] = text(page, R.id.acc_name) + " " + text(page, R.id.acc_balance);
        }
        assertEquals(str(R.string.str_preload_17) + " 0 ₽", pages[1]);
        // 0.1234567 is shown rounded to five decimals as 0.12346.
        assertEquals(str(R.string.str_preload_18) + " 0.12346 ₽", pages[2]);
        assertEquals("Dollars 100 $", pages[3]);
        // Large balances are shortened to millions, so 1234567.5 is shown as 1.235M.
        assertEquals("Stash 1.235M  ₽", pages[4]);
        // 100 $ at 62.27194 ₽ plus 0.1234567 ₽; the account left out of the totals is not added
        assertEquals("6 227.32₽", text(main, R.id.tb_balance));
        assertNotNull(main.accountViews.get(0).findViewById(R.id.ln_new_ac));
    }

    @Test
    public void theTotalInDollarsConvertsARoubleAccountAtTheFullRate() {
        openMain();
        // Switches the main currency to dollars after seeding. The seeded accounts hold 0, so the
        // total is just the rouble account converted.
        prefs.edit().putInt("setsCurrencyMain", 1).commit();
        account("Roubles", "1000000", 0, 0, 5, 0);
        MainActivity main = reopen();

        // 1 000 000 ₽ at 62.27194 ₽ to the dollar is 16 058.597 $, not 1 000 000 × 0.01606
        assertEquals("16 058.6$", text(main, R.id.tb_balance));
    }

    @Test
    public void tilesShowWhatWasSpentAgainstTheBudget() {
        openMain();
        // Account 1 with category 1 is Cash with Groceries: an ordinary spend of 300 against its
        // budget of 250.
        transaction(1, 1, "-300", -10);
        // This id matches no seeded category, so the spend lands on the unknown tile.
        transaction(1, -990345, "-25", -10);
        MainActivity main = reopen();

        View groceries = tile(main.expenseRecycler, str(R.string.str_preload_1));
        assertEquals("300₽", text(groceries, R.id.it_sum));
        assertEquals("250₽", text(groceries, R.id.it_sum2));
        // The overspent Groceries entry's height is checked through the adapter's item list, not
        // through the view.
        assertEquals(120, main.expenseAdapter.items.get(position(main.expenseRecycler, str(R.string.str_preload_1))).height);
        assertEquals("100₽", text(tile(main.expenseRecycler, str(R.string.str_preload_2)), R.id.it_sum2));
        // spending without a category has its own tile
        assertEquals("25₽", text(tile(main.expenseRecycler, str(R.string.unknown)), R.id.it_sum));
        // budgets 1000, of which 250 is used up (spending above a budget is not counted twice)
        assertEquals("750₽", text(main, R.id.tb_budget));
        // The tab total counts every spend, including the uncategorised one: 300 + 25 = 325.
        assertEquals(str(R.string.expenses) + " 325₽", main.tabLayout.getTabAt(0).getText().toString());
        assertEquals(str(R.string.this_month), text(main, R.id.tb_weekday));
    }

    @Test
    public void periodSwitchShowsTheYearWithBudgetsScaledUp() {
        MainActivity main = openMain();
        // Inserted after opening; the period switch below reloads the tiles, so no reopen is
        // needed.
        transaction(1, 1, "-300", -10);

        main.findViewById(R.id.ln_monthclick).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(str(R.string.this_year), menu.getMenu().findItem(4).getTitle().toString());
        // Choosing item 4 stores period 0 and relabels the header with the current year.
        menu.getMenu().performIdentifierAction(4, 0);

        assertEquals(0, prefs.getInt("statsMainPeriod", -1));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(main, R.id.tb_month));
        View groceries = tile(main.expenseRecycler, str(R.string.str_preload_1));
        assertEquals("300₽", text(groceries, R.id.it_sum));
        // A yearly budget is the monthly one times twelve, 250 × 12 = 3 000, and is marked as
        // approximate.
        assertEquals("≈3 000₽", text(groceries, R.id.it_sum2));
        // twelve months of 1000, less the 300 spent
        assertEquals("11 700₽", text(main, R.id.tb_budget));
        // the one-time hint about the period button
        assertEquals(str(R.string.str_hllp1), Shadows.shadowOf(latestAlert()).getMessage().toString());
    }

    /** How many weeks, starting on Sunday, the rest of this month touches. */
    private static int weeksLeftInMonth() {
        // Counts the current week as 1, then adds one for each later Sunday up to the month's last
        // day. For example, on a Saturday the 30th of a 31-day month, Sunday the 31st makes it 2.
        Calendar day = Calendar.getInstance();
        day.setFirstDayOfWeek(Calendar.SUNDAY);
        Calendar monthEnd = (Calendar) day.clone();
        monthEnd.set(Calendar.DAY_OF_MONTH, monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        int weeks = 1;
        // Starts from tomorrow, so today's own weekday never adds a week.
        for (day.add(Calendar.DAY_OF_MONTH, 1); !day.after(monthEnd); day.add(Calendar.DAY_OF_MONTH, 1)) {
            if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                weeks++;
            }
        }
        return weeks;
    }

    @Test
    public void weekAndDayViewsSpreadTheMonthlyBudgetOverWhatIsLeftOfTheMonth() {
        // The caller's default zone is saved so the finally block can restore it for the tests
        // that follow.
        TimeZone zone = TimeZone.getDefault();
        // whole days and weeks, whatever the host's daylight saving
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            spreadOverWhatIsLeftOfTheMonth();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void spreadOverWhatIsLeftOfTheMonth() {
        // Set before openMain so the screen uses this week type, which must agree with the
        // Sunday-based count in weeksLeftInMonth.
        prefs.edit().putInt("set_weektype", 0).commit();
        MainActivity main = openMain();
        Calendar today = Calendar.getInstance();
        // The count includes today; on the last day of the month it is 1.
        int daysLeft = today.getActualMaximum(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH) + 1;
        int weeksLeft = weeksLeftInMonth();
        String groceries = str(R.string.str_preload_1);

        main.findViewById(R.id.ln_monthclick).performClick();
        // Item 2 is the week view.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        assertEquals(str(R.string.this_week), text(main, R.id.tb_weekday));
        // The monthly 250 is split over the weeks left, at two decimals rounded half up; with 3
        // weeks left this is 83.33.
        String weekShare = CalendarUtils.formatAmount(new BigDecimal("250").divide(new BigDecimal(weeksLeft), 2, RoundingMode.HALF_UP), 0, 0);
        // The ≈ mark appears only when the share is a split over more than one week.
        assertEquals((weeksLeft > 1 ? "≈" : "") + weekShare, text(tile(main.expenseRecycler, groceries), R.id.it_sum2));

        main.findViewById(R.id.ln_monthclick).performClick();
        // Item 3 is the day view; with 10 days left the share is 250 / 10 = 25.00.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(3, 0);
        assertEquals(str(R.string.today), text(main, R.id.tb_weekday));
        String dayShare = CalendarUtils.formatAmount(new BigDecimal("250").divide(new BigDecimal(daysLeft), 2, RoundingMode.HALF_UP), 0, 0);
        assertEquals((daysLeft > 1 ? "≈" : "") + dayShare, text(tile(main.expenseRecycler, groceries), R.id.it_sum2));
    }

    @Test
    public void longPressingATileAndSavingAnAmountBooksTheExpenseOnTheShownAccount() {
        MainActivity main = openMain();
        // A long press on the tile body opens amount entry for that category on the account page
        // being shown, Cash.
        tile(main.expenseRecycler, str(R.string.str_preload_1)).findViewById(R.id.cat_drag_body).performLongClick();
        IntentForResult request = started(main);
        assertEquals(TransactionActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(245, request.requestCode);
        assertEquals(str(R.string.str_preload_17), request.intent.getStringExtra("accName"));

        // Runs the entry screen from the same intent, types 3, 0, 0 and saves, then hands its
        // result back to the main screen.
        TransactionActivity entry = Robolectric.buildActivity(TransactionActivity.class, request.intent).setup().get();
        entry.findViewById(R.id.button_three).performClick();
        entry.findViewById(R.id.button_zero).performClick();
        entry.findViewById(R.id.button_zero).performClick();
        Shadows.shadowOf(entry).clickMenuItem(R.id.menu_transaction_done);
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(main).receiveResult(request.intent, Shadows.shadowOf(entry).getResultCode(),
                Shadows.shadowOf(entry).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertEquals("300₽", text(tile(main.expenseRecycler, str(R.string.str_preload_1)), R.id.it_sum));
        // The saved 300 is both spent in Groceries and taken off Cash, which had 0.
        assertEquals("-300 ₽", text(main.accountViews.get(1), R.id.acc_balance));
        assertEquals("-300₽", text(main, R.id.tb_balance));
        assertEquals(str(R.string.expenses) + " 300₽", main.tabLayout.getTabAt(0).getText().toString());
    }

    @Test
    public void draggingAnIncomeTileOntoTheAccountOpensIncomeEntryAndEveryThirdIncomeAsksForARating() {
        MainActivity main = openMain();
        // Page 2 is Card, the second account, which the drop should book to.
        main.viewPager.setCurrentItem(2);
        // Tab 1 holds income tiles in incomeList.
        main.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        View salary = tile(main.incomeList, str(R.string.str_preload_12));
        View body = salary.findViewById(R.id.cat_drag_body);
        long now = SystemClock.uptimeMillis();
        // A press and a move on the tile body come before the drop, as in a real drag.
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 30, 30, 0));

        // The drop target is the account pager, and the clip names the salary tile's adapter
        // position.
        drop(main.viewPager, String.valueOf(main.incomeList.getChildAdapterPosition(salary)));

        IntentForResult request = started(main);
        assertEquals(TransactionActivity.class.getName(), request.intent.getComponent().getClassName());
        // Income drops use request 345 and type 1; acid 2 and Card's name identify the page that
        // was showing.
        assertEquals(345, request.requestCode);
        assertEquals(1, request.intent.getIntExtra("type", -1));
        assertEquals(str(R.string.str_preload_12), request.intent.getStringExtra("catName"));
        assertEquals(str(R.string.str_preload_18), request.intent.getStringExtra("accName"));
        assertEquals(2, request.intent.getIntExtra("acid", -1));
        // The income panel is hidden once the drop starts entry.
        assertEquals(View.GONE, main.findViewById(R.id.lay_income).getVisibility());

        // A counter of 2 makes this result count as the third income, which raises the rating
        // prompt.
        prefs.edit().putInt("set_s_aspak", 2).commit();
        // Result code 777 with a new balance and the category id stands in for a saved income
        // entry.
        Shadows.shadowOf(main).receiveResult(request.intent, 777, new Intent().putExtra("new_balance", "500")
                .putExtra("cat_id", request.intent.getIntExtra("catId", -1)));
        assertEquals(str(R.string.enjoying_the_app), Shadows.shadowOf(latestAlert()).getTitle().toString());
        // Accepting opens the app's store page by a view intent.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.qualero.wimm", store.getDataString());
    }

    @Test
    public void droppingADebtOnLendOrBorrowOpensTheMatchingDebtEntry() {
        openMain();
        // A debt category with no due date and no transactions, so nothing is owed either way.
        category("Bob", 2, "-1");
        MainActivity main = reopen();
        main.tabLayout.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        String bob = String.valueOf(position(main.debtRecycler, "Bob"));

        View borrow = main.findViewById(R.id.debt_plus);
        assertEquals(View.VISIBLE, borrow.getVisibility());
        ClipData clip = ClipData.newPlainText(bob, bob);
        // A drag start alone relabels the two debt targets without starting anything.
        borrow.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 1, 1, 0, 0, 0, null,
                clip.getDescription(), null, null, null, false));
        // a debt with nothing owed either way offers borrow and lend
        assertEquals(str(R.string.borrow), text(main, R.id.debt_plus_label));
        assertEquals(str(R.string.lend), text(main, R.id.debt_min_label));
        // Dropping on the plus target starts borrowing: request 445, type 2.
        drop(borrow, bob);
        IntentForResult request = started(main);
        assertEquals(445, request.requestCode);
        assertEquals(2, request.intent.getIntExtra("type", -1));
        assertEquals("Bob", request.intent.getStringExtra("catName"));

        // busy is cleared, as after every start in these tests, before the second drop.
        main.busy = false;
        drop(main.findViewById(R.id.debt_min), bob);
        request = started(main);
        // Dropping on the minus target starts lending: request 545, type 3.
        assertEquals(545, request.requestCode);
        assertEquals(3, request.intent.getIntExtra("type", -1));
    }

    @Test
    public void debtTilesShowWhoOwesWhomAndTheDueDate() {
        openMain();
        Calendar due = Calendar.getInstance();
        due.set(2031, Calendar.MARCH, 5);
        // A due date stored as milliseconds in the budget column; the tile shows it as
        // day.month.two-digit year.
        long lent = category("Ann", 2, String.valueOf(due.getTimeInMillis()));
        long borrowed = category("Bob", 2, "-1");
        category("Cid", 2, "-1");
        // A negative sum on a debt means money lent, so Ann's tile shows 100 to pick up.
        transaction(1, (int) lent, "-100", -10);
        // A positive sum means money borrowed, so Bob's tile shows 40 to repay and an empty date,
        // since his budget is "-1".
        transaction(1, (int) borrowed, "40", -10);
        MainActivity main = reopen();
        main.tabLayout.getTabAt(2).select();

        View ann = tile(main.debtRecycler, "Ann");
        assertEquals("100₽", text(ann, R.id.it_sum3));
        assertEquals(str(R.string.pick_up), text(ann, R.id.it_date_text));
        assertEquals("05.03.31", text(ann, R.id.it_sum2));
        View bob = tile(main.debtRecycler, "Bob");
        assertEquals("40₽", text(bob, R.id.it_sum3));
        assertEquals(str(R.string.repay), text(bob, R.id.it_date_text));
        assertEquals("", text(bob, R.id.it_sum2));
        assertEquals(str(R.string.no_debt), text(tile(main.debtRecycler, "Cid"), R.id.it_date_text));
    }

    @Test
    public void tappingATileOpensItsHistory() {
        MainActivity main = openMain();
        transaction(1, 1, "-300", -10);
        // Reloads the lists in place, so the new spend shows without reopening the screen.
        main.refreshAllLists();

        tile(main.expenseRecycler, str(R.string.str_preload_1)).findViewById(R.id.cat_drag_body).performClick();

        IntentForResult request = started(main);
        assertEquals(HistoryActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(245, request.requestCode);
        assertEquals(1, request.intent.getIntExtra("catId", -1));
        assertEquals(str(R.string.str_preload_1), request.intent.getStringExtra("catName"));
        assertEquals(0, request.intent.getIntExtra("typecat", -1));
        // The history request carries the spent total as a positive string, "300".
        assertEquals("300", request.intent.getStringExtra("catSum"));
    }

    @Test
    public void plannedPaymentsDueTodayHaveTheirOwnTile() {
        openMain();
        // planned 1 marks payments due today; two expenses and one income go to the plan tiles.
        transaction(1, 2, "-40", 1);
        transaction(1, 3, "-60", 1);
        transaction(1, 12, "500", 1);
        MainActivity main = reopen();

        View plan = tile(main.expenseRecycler, str(R.string.plan));
        assertEquals("2", text(plan, R.id.it_img_alert_cnt));
        // a planned payment raises its category's budget for the period
        assertEquals("140₽", text(tile(main.expenseRecycler, str(R.string.str_preload_2)), R.id.it_sum2));
        // Page 1 of customPager shows the income list, whose plan tile counts the one planned
        // income.
        main.customPager.setCurrentItem(1);
        assertEquals("1", text(tile(main.incomeList, str(R.string.plan)), R.id.it_img_alert_cnt));

        plan.findViewById(R.id.cat_drag_body).performClick();
        IntentForResult request = started(main);
        assertEquals(HistoryPlannedActivity.class.getName(), request.intent.getComponent().getClassName());
        // The plan tile opens planned history with request 1876. Its catSum is the two planned
        // expenses together, -40 + -60 = -100.
        assertEquals(1876, request.requestCode);
        assertEquals(-990349, request.intent.getIntExtra("catId", 0));
        assertEquals("-100", request.intent.getStringExtra("catSum"));
    }

    @Test
    public void editAllModeAddsEditsAndHidesCategories() {
        MainActivity main = openMain();
        // Edit-all mode adds per-tile edit and hide buttons.
        main.findViewById(R.id.tb_edit_all_main).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.editAllMode);
        String cafes = str(R.string.str_preload_2);

        tile(main.expenseRecycler, cafes).findViewById(R.id.it_edit_all).performClick();
        IntentForResult request = started(main);
        assertEquals(AddCategoryActivity.class.getName(), request.intent.getComponent().getClassName());
        // change_id is Cafes' row id, 2.
        assertEquals(2, request.intent.getIntExtra("change_id", -1));
        main.busy = false;

        // Waits past the one-second tap guard before the next tap.
        SystemClock.sleep(1100);
        tile(main.expenseRecycler, cafes).findViewById(R.id.it_edit_all2).performClick();
        // The negative button of the confirmation hides the category.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Idled twice so the hide and the list update that follows both finish.
        ShadowLooper.idleMainLooper();
        try (Cursor c = db.getReadableDatabase().rawQuery("select cat_order from tab_categories where _id = 2", null)) {
            c.moveToFirst();
            // Hiding stores -1985 in cat_order, the same value the account test uses for a closed
            // account.
            assertEquals(-1985, c.getInt(0));
        }
        // the hidden category leaves the grid and an archive tile opens the hidden ones
        ShadowLooper.idleMainLooper();
        int archive = -1;
        // Checks every entry for the hidden label, and keeps the index of the last entry whose
        // iconRes is -2, the archive tile.
        for (CalendarUtils.Entry entry : main.expenseAdapter.items) {
            assertFalse(cafes.equals(entry.label));
            archive = entry.iconRes == -2 ? main.expenseAdapter.items.indexOf(entry) : archive;
        }
        // Scrolled into view so a view holder is bound at that position.
        main.expenseRecycler.scrollToPosition(archive);
        ShadowLooper.idleMainLooper();
        assertEquals(str(R.string.archive), text(main.expenseRecycler.findViewHolderForAdapterPosition(archive).itemView, R.id.it_sum));
        SystemClock.sleep(1100);
        main.expenseRecycler.findViewHolderForAdapterPosition(archive).itemView.findViewById(R.id.cat_drag_body).performClick();
        assertEquals(ArchievesActivity.class.getName(), started(main).intent.getComponent().getClassName());
        // Opening the archive also leaves edit-all mode.
        assertFalse(main.editAllMode);
        main.busy = false;

        SystemClock.sleep(1100);
        main.expenseRecycler.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // In normal mode the tile at position 0 opens a new expense category, type 0, with request
        // 245.
        main.expenseRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cat_drag_body).performClick();
        request = started(main);
        assertEquals(AddCategoryActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(0, request.intent.getIntExtra("type", -1));
        assertEquals(245, request.requestCode);
    }

    @Test
    public void tappingATileWhileItIsBeingHiddenIsIgnored() {
        MainActivity main = openMain();
        main.findViewById(R.id.tb_edit_all_main).performClick();
        ShadowLooper.idleMainLooper();
        View cafes = tile(main.expenseRecycler, str(R.string.str_preload_2));
        // Hides Cafes; its view stays on screen while the removal runs.
        cafes.findViewById(R.id.it_edit_all2).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the hidden tile is still on screen, without an adapter position, while it leaves the grid
        assertEquals(RecyclerView.NO_POSITION, main.expenseRecycler.getChildViewHolder(cafes).getAdapterPosition());
        View body = cafes.findViewById(R.id.cat_drag_body);
        // Clears intents queued so far, so only a start caused by the tap below would count.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        long now = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The tap on a tile with no adapter position must start nothing.
        body.performClick();
        assertNull(started(main));
    }

    @Test
    public void draggingATileInEditAllModeReordersTheCategories() {
        MainActivity main = openMain();
        main.findViewById(R.id.tb_edit_all_main).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.expenseRecycler;
        View from = tile(list, str(R.string.str_preload_1));
        View to = tile(list, str(R.string.str_preload_3));
        // The centres of the Groceries and third-category tiles, used as start and end of the
        // drag.
        float fx = from.getLeft() + from.getWidth() / 2f, fy = from.getTop() + from.getHeight() / 2f;
        float tx = to.getLeft() + to.getWidth() / 2f, ty = to.getTop() + to.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fx, fy, 0));
        // Ten steps of 20 ms, each followed by an idle, let the list follow the finger tile by
        // tile.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE,
                    fx + (tx - fx) * step / 10, fy + (ty - fy) * step / 10, 0));
            ShadowLooper.idleMainLooper();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, tx, ty, 0));
        ShadowLooper.idleMainLooper();

        StringBuilder order = new StringBuilder();
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "select _id from tab_categories where cat_type = 0 order by cat_order desc limit 3", null)) {
            while (c.moveToNext()) {
                order.append(c.getInt(0)).append(' ');
            }
        }
        assertEquals("2 1 3 ", order.toString());
    }

    @Test
    public void buttonsOpenTheOtherScreens() {
        MainActivity main = openMain();
        // Each row holds a button id, the screen it must open and the expected request code.
        Object[][] buttons = {
                {R.id.tb_accounts_all, AccountsTargetsActivity.class, 678},
                {R.id.btm_stat, AnalyticsActivity.class, 679},
                {R.id.btm_budgets, PlanningBudgetsActivity.class, 679},
                {R.id.btm_story, HistoryActivity.class, 245},
                {R.id.tb_settings, SettingsActivity.class, 9111},
        };
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            IntentForResult request = started(main);
            assertEquals(((Class<?>) button[1]).getName(), request.intent.getComponent().getClassName());
            assertEquals(button[2], request.requestCode);
            // Cleared after each start so the next button is not ignored.
            main.busy = false;
        }
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // The bottom navigation's notifications item also opens budget planning.
        nav.setSelectedItemId(R.id.navigation_notifications);
        assertEquals(PlanningBudgetsActivity.class.getName(), started(main).intent.getComponent().getClassName());
        main.busy = false;

        // Tapping an account page opens history filtered on tr_acc_id.
        main.accountViews.get(1).performClick();
        IntentForResult history = started(main);
        assertEquals(HistoryActivity.class.getName(), history.intent.getComponent().getClassName());
        assertEquals("tr_acc_id", history.intent.getStringExtra("keyField"));
        main.busy = false;
        main.accountViews.get(0).findViewById(R.id.ln_new_ac).performClick();
        assertEquals(AddAccountActivity.class.getName(), started(main).intent.getComponent().getClassName());
        main.busy = false;
        // The transfer button on the add page opens entry with type 7.
        main.accountViews.get(0).findViewById(R.id.ln_transit_ac).performClick();
        assertEquals(7, started(main).intent.getIntExtra("type", -1));

        main.findViewById(R.id.btm_help).performClick();
        // Help item 6 opens help settings with a plain start, not a start for result.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(6, 0);
        assertEquals(HelpSettingsActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withParsingOnTheScreenAsksForTheStatusAndForNotificationAccess() {
        openMain();
        // Parsing is turned on after seeding, and services started so far are cleared, so only
        // those from the reopen are seen.
        prefs.edit().putBoolean("set_autoparse", true).commit();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        reopen();

        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The first service started on reopen is asked for its status.
        assertEquals("get_status", service.getStringExtra("command"));
        boolean accessAsked = false;
        // Any alert dialog still showing counts as the request for notification access.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            accessAsked |= dialog instanceof AlertDialog && dialog.isShowing();
        }
        assertTrue(accessAsked);
    }

    /**
     * Counts the spotlight overlays that the tours attach to the window's decor view.
     */
    private static int overlays(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass().getSimpleName().equals("SpotlightView")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aNewUserIsToldAboutTheScreenThenAskedToPractise() {
        // No tips are marked as seen and no currency is stored, so the screen starts its tour on
        // open.
        prefs.edit().putInt("set_toSetup", 1).putBoolean("set_setup_accept", true)
                .putString("set_setup_allex", "1000").commit();
        MainActivity main = start(MainActivity.class);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        assertEquals(1, overlays(main));
        // The tour is the newest child of the decor view.
        View tour = decor.getChildAt(decor.getChildCount() - 1);
        // Two taps, each followed by a one-second wait and an idle, step through the tour to its
        // end.
        for (int i = 0; i < 2; i++) {
            tour.performClick();
            SystemClock.sleep(1000);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, overlays(main));
        // Finishing the tour stores sets_tip0 and shows the practice panel learn_l.
        assertTrue(prefs.getBoolean("sets_tip0", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.learn_l).getVisibility());

        // the help menu's practice item puts the screen in learn mode
        SystemClock.sleep(1100);
        main.findViewById(R.id.btm_help).performClick();
        // Help item 2, once confirmed, enters learn mode: adFree is set and the toolbar and tabs
        // are hidden.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.adFree);
        assertEquals(View.GONE, main.findViewById(R.id.lay_toolbar).getVisibility());
        assertEquals(View.GONE, main.tabLayout.getVisibility());

        // the practice drop is marked as such, and its result ends learn mode
        main.customPager.setCurrentItem(0);
        // A practice drop of tile position 1 onto the account pager while the expense page is
        // shown.
        drop(main.viewPager, "1");
        IntentForResult request = started(main);
        assertTrue(request.intent.getBooleanExtra("isLearn", false));
        Intent result = new Intent().putExtra("new_balance", "12").putExtra("cat_id", 1);
        // The result ends learn mode, shows the toolbar again and stores sets_tip11.
        Shadows.shadowOf(main).receiveResult(request.intent, 777, result);
        assertFalse(main.adFree);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_toolbar).getVisibility());
        assertTrue(prefs.getBoolean("sets_tip11", false));
    }

    @Test
    public void helpMenuToursPointAtTheScreen() {
        MainActivity main = openMain();
        // Each of these help items starts a tour with exactly one overlay.
        for (int item : new int[]{1, 3, 5, 7}) {
            main.findViewById(R.id.btm_help).performClick();
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
            ShadowLooper.idleMainLooper();
            assertEquals("help item " + item, 1, overlays(main));
            ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
            // The overlay is removed by hand so the next item's count starts from zero.
            decor.removeViewAt(decor.getChildCount() - 1);
        }
    }

    @Test
    public void aRegularUserIsAskedToRateTheApp() {
        // Set before opening, so this launch reaches the count at which the prompt appears.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().putLong("launch_count", 3).commit();
        MainActivity main = openMain();
        // The rating prompt is an androidx dialog, unlike the platform ones that latestAlert casts
        // to.
        androidx.appcompat.app.AlertDialog rating = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());

        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent market = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.qualero.wimm", market.getDataString());
        // Accepting opens the store page and stores rated in the "apprater" preferences.
        assertTrue(main.getSharedPreferences("apprater", 0).getBoolean("rated", false));

        // Forgets earlier dialogs so the check below sees only what the reopen shows.
        ShadowDialog.reset();
        reopen();
        // Once rated, a new launch shows no prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
