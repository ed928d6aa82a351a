/*
 * Robolectric tests of TransactionActivity with native graphics. Each test builds the extras a
 * caller passes, starts the screen through the fixture, types on the keypad by mapping characters
 * in KEYS to button ids, answers pickers with receiveResult or dialog buttons, saves from the done
 * menu item, then reads the stored row and balances back from the database. setUp resets the
 * DatabaseHelper singleton and opens a fresh one for each test. Amounts are compared by BigDecimal
 * value, and dates by whole days between local midnights, so the checks do not depend on stored
 * scale or the time of day.
 */
package com.qualero.wimm.main;

import static com.qualero.wimm.AccountScreensFixture.start;
import static com.qualero.wimm.AccountScreensFixture.lastTransaction;
import static com.qualero.wimm.AccountScreensFixture.firstValue;
import static com.qualero.wimm.AccountScreensFixture.insert;
import static com.qualero.wimm.AccountScreensFixture.tag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;

import com.qualero.wimm.ArchievesActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.TagsActivity;
import com.qualero.wimm.premium.ShopActivity;

import currency.CurrencyPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The transaction screen driven as a person does: started with the extras its callers pass, the
 * keypad clicked, the pickers answered, saved from the toolbar's done item. Native graphics give
 * the date strip real text widths, so its centred day is the one the layout puts there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionActivityTest {
    /**
     * The character at index i stands for the button at KEY_IDS[i], so both must keep the same
     * order. "<" is the delete key and "(" the bracket key; '×' at index 12 is
     * button_multiplication.
     */
    private static final String KEYS = "0123456789+-×÷.=%(<";
    private static final int[] KEY_IDS = {R.id.button_zero, R.id.button_one, R.id.button_two, R.id.button_three,
            R.id.button_four, R.id.button_five, R.id.button_six, R.id.button_seven, R.id.button_eight,
            R.id.button_nine, R.id.button_addition, R.id.button_subtraction, R.id.button_multiplication,
            R.id.button_division, R.id.button_dot, R.id.button_equal, R.id.button_percent,
            R.id.button_parentheses, R.id.button_clear};

    private DatabaseHelper db;

    @Before
    public void setUp() {
        DatabaseHelper.instance = null;
        // A new helper after the reset, so each test starts from an empty database.
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private int category(String name, int type) {
        // The row id is narrowed to int because the screen's extras carry ids as ints.
        return (int) insert("tab_categories", "cat_name", name, "cat_type", type, "cat_cur_balance", "0", "cat_order", 1);
    }

    private int account(String name, int currency, String balance, int type, String goal) {
        // The currency argument goes into acc_action and the goal into acc_cur. Type 1 with a goal
        // is the target account in the transfer tests.
        return (int) insert("tab_accounts", "acc_name", name, "acc_action", currency, "acc_balance", balance,
                "acc_type", type, "acc_cur", goal, "acc_order", 1);
    }

    private int account(String name, String balance) {
        return account(name, 0, balance, 0, null);
    }

    private BigDecimal balance(int account) {
        // firstValue binds the id as a query argument and returns the first column of the first
        // row as text.
        return new BigDecimal(firstValue("select acc_balance from tab_accounts where _id = ?", account));
    }

    private BigDecimal categoryBalance(int category) {
        return new BigDecimal(firstValue("select cat_cur_balance from tab_categories where _id = ?", category));
    }

    private static void assertAmount(String expected, Object actual) {
        // compareTo ignores scale, so "-15" equals a stored "-15.00000". The message shows both
        // values when they differ.
        assertEquals(expected + " vs " + actual, 0, new BigDecimal(expected).compareTo(new BigDecimal(String.valueOf(actual))));
    }

    private static TransactionActivity open(Intent intent) {
        // Points an intent built without a component at TransactionActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), TransactionActivity.class);
        TransactionActivity a = start(TransactionActivity.class, intent);
        return a;
    }

    /** Intent of the main screen's drop of a category on an account page (types 0 to 3). */
    private static Intent fromMain(int type, int category, String categorySum, int account, String accountSum) {
        // Types 0 to 3 open Add expense, Add income, Get money back and Lend. sum is the
        // category's current total and acsum the account balance.
        return new Intent().putExtra("type", type).putExtra("catId", category).putExtra("catName", "Category")
                .putExtra("sum", categorySum).putExtra("accCur", 0).putExtra("acsum", accountSum)
                .putExtra("acid", account).putExtra("accName", "Account").putExtra("isLearn", false);
    }

    /** Intent of the accounts screen's drag of one account onto another (type 7). */
    private static Intent transfer(int from, String fromSum, int to, String toSum) {
        // The source account rides in the category extras (catId, catName) and the destination in
        // the account extras.
        return new Intent().putExtra("catName", "From").putExtra("accName", "To").putExtra("acid", to)
                .putExtra("catId", from).putExtra("type", 7).putExtra("sum", fromSum).putExtra("acsum", toSum)
                .putExtra("accCur", 0);
    }

    private static void type(TransactionActivity a, String keys) {
        for (char k : keys.toCharArray()) {
            // A character missing from KEYS gives index -1 and an ArrayIndexOutOfBoundsException.
            a.findViewById(KEY_IDS[KEYS.indexOf(k)]).performClick();
        }
    }

    private static String shown(TransactionActivity a) {
        return ((TextView) a.findViewById(R.id.textView_input_numbers_vis)).getText().toString();
    }

    private static void save(TransactionActivity a) {
        Shadows.shadowOf(a).clickMenuItem(R.id.menu_transaction_done);
        ShadowLooper.idleMainLooper();
    }

    private static void pickDate(TransactionActivity a, int daysFromToday) {
        // Opens the date picker dialog that the activity keeps in datePicker.
        a.findViewById(R.id.imageViewCal).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        a.datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        a.datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static long daysFromToday(long time) {
        // Rounding absorbs days of 23 or 25 hours around daylight-saving changes: 23 hours is
        // 0.958 of a day and rounds to 1.
        return Math.round((midnight(time) - midnight(System.currentTimeMillis())) / 86400000.0);
    }

    private static long midnight(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String toast() {
        // Text of the latest toast, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addsAnExpenseAndAnIncomeTypedOnTheKeypad() {
        int food = category("Food", 0);
        int salary = category("Salary", 1);
        int cash = account("Cash", "1000");

        TransactionActivity a = open(fromMain(0, food, "0", cash, "1000"));
        assertEquals("Add expense", a.getTitle().toString());
        type(a, "12+3");
        // The line keeps the expression as typed. It is evaluated only on save, to 15.
        assertEquals("12+3", shown(a));
        save(a);
        assertTrue(a.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(a);
        assertEquals(777, shadow.getResultCode());
        // The category's sum from the intent, 0, becomes 15 and is passed back with result code
        // 777.
        assertEquals("15", shadow.getResultIntent().getStringExtra("new_balance"));
        // An expense is stored negative, while the category total grows by 15 and the account
        // falls from 1000 to 985.
        assertAmount("-15", lastTransaction("tr_sum"));
        assertEquals("0", lastTransaction("tr_ttype"));
        assertEquals("-10", lastTransaction("tr_planned"));
        assertEquals(String.valueOf(food), lastTransaction("tr_cat_id"));
        assertEquals(String.valueOf(cash), lastTransaction("tr_acc_id"));
        assertEquals(0, daysFromToday(Long.parseLong(lastTransaction("tr_date"))));
        assertAmount("985", balance(cash));
        assertAmount("15", categoryBalance(food));

        a = open(fromMain(1, salary, "0", cash, "985"));
        assertEquals("Add income", a.getTitle().toString());
        type(a, "500");
        save(a);
        // Income is stored positive and raises the account: 985 + 500 = 1485.
        assertAmount("500", lastTransaction("tr_sum"));
        assertAmount("1485", balance(cash));
    }

    @Test
    public void lendsMoneyAndArchivesTheDebtOnceItIsPaidBack() {
        int bob = category("Bob", 2);
        int cash = account("Cash", "1000");

        TransactionActivity a = open(fromMain(3, bob, "0", cash, "1000"));
        assertEquals("Lend", a.getTitle().toString());
        type(a, "100");
        save(a);
        assertTrue(a.isFinishing());
        assertAmount("-100", lastTransaction("tr_sum"));
        // Lending is stored as tr_ttype 2 with a negative sum. The debt category then holds 100.
        assertEquals("2", lastTransaction("tr_ttype"));
        assertAmount("900", balance(cash));
        assertAmount("100", categoryBalance(bob));

        // Type 2 with the category at 100: paying back 100 brings the debt to zero.
        a = open(fromMain(2, bob, "100", cash, "900"));
        assertEquals("Get money back", a.getTitle().toString());
        type(a, "100");
        save(a);
        assertAmount("1000", balance(cash));
        // The screen stays open until the archive question is answered.
        assertFalse(a.isFinishing());
        AlertDialog settled = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This debt is settled. Move it to the archive?", Shadows.shadowOf(settled).getMessage().toString());
        settled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertEquals(777, Shadows.shadowOf(a).getResultCode());
        // After the archive dialog's positive button, Bob's cat_order reads -1985.
        assertEquals("-1985", firstValue("select cat_order from tab_categories where _id = ?", bob));
    }

    @Test
    public void transfersBetweenAccountsAndIntoATarget() {
        int cash = account("Cash", "1000");
        int card = account("Card", "50");
        int goal = account("Goal", 0, "900", 1, "1000");

        TransactionActivity a = open(transfer(cash, "1000", card, "50"));
        assertEquals("Transfer", a.getTitle().toString());
        type(a, "200");
        save(a);
        assertTrue(a.isFinishing());
        // A transfer is stored as tr_ttype 4 with a positive sum. The source account goes in
        // tr_cat_id and the destination in tr_acc_id.
        assertEquals("4", lastTransaction("tr_ttype"));
        assertAmount("200", lastTransaction("tr_sum"));
        assertEquals(String.valueOf(cash), lastTransaction("tr_cat_id"));
        assertEquals(String.valueOf(card), lastTransaction("tr_acc_id"));
        assertAmount("800", balance(cash));
        assertAmount("250", balance(card));

        // reaching the target's amount marks it for closing
        a = open(transfer(cash, "800", goal, "900"));
        type(a, "100");
        save(a);
        assertAmount("700", balance(cash));
        // 900 + 100 reaches the goal's acc_cur of 1000, so the goal's id is stored under
        // toclose_aftertarget.
        assertAmount("1000", balance(goal));
        assertEquals(goal, RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0)
                .getInt("toclose_aftertarget", -1));
    }

    @Test
    public void editsATransactionAndMovesItToAnotherAccount() {
        int food = category("Food", 0);
        int cash = account("Cash", "1000");
        int card = account("Card", "50");
        TransactionActivity a = open(fromMain(0, food, "0", cash, "1000"));
        type(a, "15");
        save(a);
        // Kept for the change_id extra of the edit below.
        int id = Integer.parseInt(lastTransaction("_id"));

        // the history screen's extras for an edit: names swapped (kk), the stored row's values
        Intent edit = new Intent().putExtra("kk", 1).putExtra("catName", "Cash").putExtra("accName", "Food")
                .putExtra("acid", cash).putExtra("se_edPla1", -10).putExtra("catId", food).putExtra("type", 0)
                .putExtra("comment", "").putExtra("sum", "15").putExtra("accCur", 0).putExtra("trCur", 0)
                .putExtra("acsum", "985").putExtra("sumEnter", lastTransaction("tr_sum"))
                .putExtra("date", Long.parseLong(lastTransaction("tr_date"))).putExtra("tags", "").putExtra("change_id", id);
        a = open(edit);
        assertEquals("Edit expense", a.getTitle().toString());
        assertEquals("15", shown(a));
        a.findViewById(R.id.tr_add_acc_name).performClick();
        // The account name opens ArchievesActivity for a result. The reply below answers as if
        // Card had been picked.
        Intent picker = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ArchievesActivity.class.getName(), picker.getComponent().getClassName());
        Shadows.shadowOf(a).receiveResult(picker, 777, new Intent().putExtra("new_sum", "50")
                .putExtra("new_name", "Card").putExtra("new_id", card).putExtra("new_type", 4).putExtra("new_valute", 0));
        // "<<" deletes both digits of 15 before 20 is typed.
        type(a, "<<20");
        save(a);

        // An edit ends with result code 7916 and the new amount in Blcorrect.
        assertEquals(7916, Shadows.shadowOf(a).getResultCode());
        assertEquals("20", Shadows.shadowOf(a).getResultIntent().getStringExtra("Blcorrect"));
        // The edit updates the existing row rather than adding one.
        assertEquals("1", firstValue("select count(*) from tab_transactions"));
        assertAmount("-20", lastTransaction("tr_sum"));
        assertEquals(String.valueOf(card), lastTransaction("tr_acc_id"));
        // The old 15 goes back to Cash (985 back to 1000) and Card is charged the new 20: 50 - 20
        // = 30.
        assertAmount("1000", balance(cash));
        assertAmount("30", balance(card));
    }

    private static void pickCurrency(TransactionActivity a, String search) {
        a.findViewById(R.id.tvCurrency).performClick();
        ShadowLooper.idleMainLooper();
        CurrencyPickerDialog currencies = (CurrencyPickerDialog) a.getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER");
        currencies.searchField.setText(search);
        // The search leaves the wanted currency at position 0, which is clicked without a view.
        currencies.listView.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editingATransactionIntoAnotherCurrencyBooksOnlyTheDifference() {
        // One dollar is worth 90 roubles. The 10 dollars typed below move 900 roubles: Food rises
        // to 900 and Cash falls from 1000 to 100.
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0).edit()
                .putString("set_currencieslist", "[{\"charcode\":\"USD\",\"rubValue\":\"90\"}]").commit();
        int food = category("Food", 0);
        int cash = account("Cash", "1000");
        TransactionActivity a = open(fromMain(0, food, "0", cash, "1000"));
        pickCurrency(a, "USD");
        type(a, "10");
        save(a);
        assertAmount("900", categoryBalance(food));
        assertAmount("100", balance(cash));

        // the same 10 $ re-entered as 900 roubles changes neither the category nor the account
        Intent edit = new Intent().putExtra("kk", 1).putExtra("catName", "Cash").putExtra("accName", "Food")
                .putExtra("acid", cash).putExtra("se_edPla1", -10).putExtra("catId", food).putExtra("type", 0)
                .putExtra("comment", "").putExtra("sum", "900").putExtra("accCur", 0).putExtra("trCur", 1)
                .putExtra("acsum", "100").putExtra("sumEnter", lastTransaction("tr_sum"))
                .putExtra("date", Long.parseLong(lastTransaction("tr_date"))).putExtra("tags", "")
                .putExtra("change_id", Integer.parseInt(lastTransaction("_id")));
        a = open(edit);
        pickCurrency(a, "Russian Ruble");
        type(a, "<<900");
        save(a);

        assertAmount("-900", lastTransaction("tr_sum"));
        // tr_valute 0 is the rouble. 900 roubles equal the old 10 × 90, so no balance moves.
        assertEquals("0", lastTransaction("tr_valute"));
        assertAmount("900", categoryBalance(food));
        assertAmount("100", balance(cash));
    }

    @Test
    public void plansAFutureExpenseWithoutTouchingBalances() {
        int food = category("Food", 0);
        int salary = category("Salary", 1);
        int cash = account("Cash", "1000");

        TransactionActivity a = open(fromMain(0, food, "0", cash, "1000"));
        // Three days ahead falls after the current period, so the screen warns and saves the
        // transaction as planned (tr_planned 1).
        pickDate(a, 3);
        assertEquals("This date is after the current period, so the transaction will be planned.", toast());
        type(a, "40");
        save(a);
        assertTrue(a.isFinishing());
        assertEquals("Planned transaction added", toast());
        assertEquals("1", lastTransaction("tr_planned"));
        assertEquals(3, daysFromToday(Long.parseLong(lastTransaction("tr_date"))));
        assertAmount("1000", balance(cash));
        // A planned transaction leaves both balances untouched.
        assertAmount("0", categoryBalance(food));

        // from the planned-transactions screen the strip offers only the coming days
        a = open(fromMain(0, food, "0", cash, "1000").putExtra("se_edPla1", 3));
        assertEquals("Add expense (Plan)", a.getTitle().toString());
        type(a, "60");
        save(a);
        assertEquals("1", lastTransaction("tr_planned"));
        // In planned mode, with no date picked, the strip's first day is tomorrow.
        assertEquals(1, daysFromToday(Long.parseLong(lastTransaction("tr_date"))));
        assertAmount("1000", balance(cash));

        // planning income is a premium feature: the free tier is sent to the shop, nothing is saved
        a = open(fromMain(1, salary, "0", cash, "1000"));
        pickDate(a, 3);
        type(a, "9");
        save(a);
        // Without premium the save opens the shop, the screen stays open and the count stays at
        // the two planned rows.
        assertFalse(a.isFinishing());
        assertEquals(ShopActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", firstValue("select count(*) from tab_transactions"));
    }

    @Test
    public void picksTheDayOnTheDateStrip() {
        int food = category("Food", 0);
        int cash = account("Cash", "1000");
        TransactionActivity a = open(fromMain(0, food, "0", cash, "1000"));
        a.calendarRecycler.smoothScrollToPosition(2);
        // Two seconds of idle time let the smooth scroll settle, leaving the day two back centred
        // on the strip.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        type(a, "5");
        save(a);
        assertEquals(-2, daysFromToday(Long.parseLong(lastTransaction("tr_date"))));
        // A past day is booked normally, not planned.
        assertEquals("-10", lastTransaction("tr_planned"));
    }

    @Test
    public void picksCategoryAccountCurrencyAndTags() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0).edit()
                .putString("set_currencieslist", "[{\"charcode\":\"USD\",\"rubValue\":\"90\"}]").commit();
        int food = category("Food", 0);
        int cafe = category("Cafe", 0);
        int cash = account("Cash", "1000");
        int card = account("Card", "10");
        long lunch = tag("lunch", cafe);
        // Tag lunch is tied to Cafe, and tag any has category -1.
        long any = tag("any", -1);

        TransactionActivity a = open(fromMain(0, food, "0", cash, "1000"));
        a.findViewById(R.id.tr_add_catname).performClick();
        Intent picker = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        // The category picker is asked for type 0, the expense categories.
        assertEquals(0, picker.getIntExtra("type", -1));
        Shadows.shadowOf(a).receiveResult(picker, 777, new Intent().putExtra("new_sum", "5")
                .putExtra("new_name", "Cafe").putExtra("new_id", cafe).putExtra("new_type", 0));
        a.findViewById(R.id.tr_add_acc_name).performClick();
        picker = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        // The account picker is asked for type 4.
        assertEquals(4, picker.getIntExtra("type", -1));
        Shadows.shadowOf(a).receiveResult(picker, 777, new Intent().putExtra("new_sum", "10")
                .putExtra("new_name", "Card").putExtra("new_id", card).putExtra("new_type", 4).putExtra("new_valute", 0));
        assertEquals("Cafe", ((TextView) a.findViewById(R.id.tr_add_catname)).getText().toString());
        assertEquals("Card", ((TextView) a.findViewById(R.id.tr_add_acc_name)).getText().toString());

        a.findViewById(R.id.tvCurrency).performClick();
        ShadowLooper.idleMainLooper();
        CurrencyPickerDialog currencies = (CurrencyPickerDialog) a.getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER");
        currencies.searchField.setText("USD");
        currencies.listView.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("$", ((TextView) a.findViewById(R.id.tvCurrency)).getText().toString());

        // one tag from the tags screen, one clicked on the strip
        a.findViewById(R.id.tr_tags_button).performClick();
        picker = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TagsActivity.class.getName(), picker.getComponent().getClassName());
        // new_selection is a list of tag ids, each followed by a comma.
        Shadows.shadowOf(a).receiveResult(picker, 777, new Intent().putExtra("new_selection", lunch + ","));
        ShadowLooper.idleMainLooper();
        RecyclerView tags = a.findViewById(R.id.tags_recycler);
        // Position 3 of the tag strip holds any, shown with a prefix character before its name.
        // Clicking it selects it too.
        RecyclerView.ViewHolder anyRow = tags.findViewHolderForAdapterPosition(3);
        assertEquals("\ud83d\udd12 #any", ((TextView) anyRow.itemView.findViewById(R.id.st_bug_name)).getText().toString());
        anyRow.itemView.performClick();

        type(a, "3");
        save(a);
        assertTrue(a.isFinishing());
        assertEquals(String.valueOf(cafe), lastTransaction("tr_cat_id"));
        assertEquals(String.valueOf(card), lastTransaction("tr_acc_id"));
        assertEquals("1", lastTransaction("tr_valute"));
        // Both ids are stored, each followed by a comma, the one from the tags screen first.
        assertEquals(lunch + "," + any + ",", lastTransaction("tr_hash"));
        assertAmount("-3", lastTransaction("tr_sum"));
        // 3 dollars at 90 roubles each, in the rouble account and the rouble category total
        assertAmount("-260", balance(card));
        assertAmount("275", categoryBalance(cafe));
        assertAmount("1000", balance(cash));
    }

    @Test
    public void keepsTheCommentOnlyOutsideTheFreeTier() {
        int food = category("Food", 0);
        int cash = account("Cash", "1000");

        TransactionActivity a = open(fromMain(0, food, "0", cash, "1000"));
        // No sets_advEnab is written here, and the screen behaves as the free tier: the hint
        // begins with a prefix character.
        assertTrue(a.commentInput.getHint().toString().startsWith("\ud83d\udd12"));
        a.commentInput.requestFocus();
        // Focusing the comment opens the shop and disables the field, so the typed text is not
        // stored.
        assertEquals(ShopActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.commentInput.isEnabled());
        a.commentInput.setText("bread");
        type(a, "7");
        save(a);
        assertEquals("", lastTransaction("tr_comment"));

        RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0).edit()
                .putBoolean("sets_advEnab", false).commit();
        // 993 is the balance left after the first 7.
        a = open(fromMain(0, food, "0", cash, "993"));
        a.commentInput.requestFocus();
        // Premium: focusing the comment starts no activity and the text is saved.
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
        a.commentInput.setText("bread");
        type(a, "7");
        save(a);
        assertEquals("bread", lastTransaction("tr_comment"));
    }

    @Test
    public void backAsksBeforeDiscardingTypedInput() {
        int food = category("Food", 0);
        int cash = account("Cash", "1000");
        TransactionActivity a = open(fromMain(0, food, "0", cash, "1000"));
        type(a, "7");
        // Typed input makes back ask first. Confirming closes the screen without storing anything.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Discard changes to this transaction?", Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertEquals("0", firstValue("select count(*) from tab_transactions"));
    }

    /** Each key sequence, typed after clearing the line back to "0", and what the line then shows. */
    @Test
    public void keypadFollowsTheCalculatorRules() {
        int food = category("Food", 0);
        int cash = account("Cash", "1000");
        String[][] cases = {
                {"2+3×", "5×"},        // an operator after an expression evaluates it first
                {"5+-", "5+"},         // two operators never stand together
                {"5+%", "5+"},         // % only after a digit
                {"50%=", "0.5"},
                {"2×(3(4=", "24"},     // the bracket key closes after a digit; a digit after ")" gets ×
                {"7(", "7×("},
                {".", "0."},
                {"5+.", "5+0."},
                {"1.2.3", "1.23"},     // a second dot in one number is ignored
                {"07", "7"},           // a lone 0 is replaced
                {"12<", "1"},
                {"1<", "0"},           // deleting the only character leaves 0
                {"1÷3=", "0.3333"},    // four decimals at most
                {"10÷4=", "2.5"},
                {"2-5=", "0"},         // negative results become 0
                {"2+3===", "11"},      // equals repeats the last operation
                {"1÷0=", "1÷0"},       // refused, input kept
                {"3×(2=", "3×(2"},     // an open bracket cannot be evaluated
        };
        TransactionActivity a = open(fromMain(0, food, "0", cash, "1000"));
        for (String[] c : cases) {
            // Deletes until the line shows "0" again. This relies on "1<" leaving "0".
            while (!shown(a).equals("0")) {
                type(a, "<");
            }
            // For "2+3===" the first = gives 5 and each further = adds 3 again, 8 then 11.
            type(a, c[0]);
            // The failure message is the key sequence of the case.
            assertEquals(c[0], c[1], shown(a));
        }
        // The last toast comes from the final case, the unclosed bracket.
        assertEquals("Invalid expression: 3×(2", toast());
    }

    @Test
    public void refusesToSaveWhatCannotBeBooked() {
        int food = category("Food", 0);
        int cash = account("Cash", "1000");
        int goal = account("Goal", 0, "100", 1, "1000");
        // Each case holds the intent, the keys to type and the toast expected on save.
        Object[][] cases = {
                {fromMain(0, food, "0", cash, "1000"), "", "Enter an amount"},
                {fromMain(0, food, "0", cash, "1000"), "5+", "Invalid expression: -1"},
                {fromMain(0, -1, "0", cash, "1000"), "5", "Select a category"},
                {transfer(cash, "1000", cash, "1000"), "5", "Choose two different accounts for a transfer"},
                {transfer(goal, "100", cash, "1000"), "200", "There is not enough money in the target"},
        };
        for (Object[] c : cases) {
            TransactionActivity a = open((Intent) c[0]);
            type(a, (String) c[1]);
            save(a);
            // A refused save leaves the screen open. The message names the expected toast.
            assertFalse((String) c[2], a.isFinishing());
            assertEquals(c[2], toast());
        }
        // None of the refused saves stored a row or changed a balance.
        assertEquals("0", firstValue("select count(*) from tab_transactions"));
        assertAmount("1000", balance(cash));
        assertAmount("100", balance(goal));
    }
}
