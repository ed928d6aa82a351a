/*
 * Runs the history screen against a fresh DatabaseHelper with rows inserted directly. It covers
 * listing and day grouping, paging as the list scrolls, tapping a row into the editor,
 * swipe-to-delete with the balance given back, editing, hiding, deleting and archiving the shown
 * item, closing a target into an account, auto-categorisation rules and the shop for an unpaid
 * user. The helpers build the intents callers send and flatten adapter items into a string for
 * assertions. Others drive rows, swipes, dialogs and scrolling, then idle the main looper so
 * posted work has run before checking.
 */
package com.qualero.wimm;

import static com.qualero.wimm.AccountScreensFixture.start;
import static com.qualero.wimm.AccountScreensFixture.dragLeft;
import static com.qualero.wimm.AccountScreensFixture.insert;
import static com.qualero.wimm.AccountScreensFixture.query;
import static com.qualero.wimm.AccountScreensFixture.transaction;
import static com.qualero.wimm.AccountScreensFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.budget.CalendarUtils;
import app.database.DatabaseHelper;

import com.qualero.wimm.main.TransactionActivity;
import com.qualero.wimm.premium.ShopActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The history screen as its callers open it: a category, an account, a target, a debt, the unknown
 * payments, a day and a tag, with rows written the way the transaction screen writes them (expenses
 * negative, transfers from tr_cat_id to tr_acc_id).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HistoryActivityTest {

    /**
     * Used to change rows as the editor would, and to clear tab_transactions.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        // Clearing the static instance makes getInstance build a new helper for this test's
        // application, instead of returning one kept from an earlier test.
        DatabaseHelper.instance = null;
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private long category(String name, int type) {
        // Every category gets the same icon and currency 0, shown as ₽ in the expected strings.
        return insert("tab_categories", "cat_name", name, "cat_type", type, "cat_icon", "ic_shop", "cat_valute", 0);
    }

    private long account(String name, String balance, int type) {
        return insert("tab_accounts", "acc_name", name, "acc_balance", balance, "acc_action", 0, "acc_type", type,
                "acc_icon", "ic_shop");
    }

    /**
     * Millis for daysAgo days before today at hour:minute, with seconds and millis set to zero.
     * For example, day(1, 12, 0) is noon yesterday, and day(0, 23, 59) is the end of the range the
     * day and tag tests use.
     */
    private static long day(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static Intent categoryIntent(long id, String name, int typecat, String catSum) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class);
        i.putExtra("catId", (int) id);
        i.putExtra("catName", name);
        i.putExtra("typecat", typecat);
        i.putExtra("catSum", catSum);
        return i;
    }

    /**
     * Like categoryIntent, plus keyField tr_acc_id, which switches the screen to an account's view
     * of the rows.
     */
    private static Intent accountIntent(long id, String name, int typecat, String accSum) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class);
        i.putExtra("catId", (int) id);
        i.putExtra("catName", name);
        i.putExtra("accSum", accSum);
        i.putExtra("keyField", "tr_acc_id");
        i.putExtra("typecat", typecat);
        return i;
    }

    private static HistoryActivity open(Intent intent) {
        HistoryActivity h = start(HistoryActivity.class, intent);
        return h;
    }

    /** The list as shown: H for a day header, "= total" for a day total, "amount title" for a row. */
    private static String rows(HistoryActivity h) {
        List<String> out = new ArrayList<>();
        for (CalendarUtils.Transaction t : h.adapter.items) {
            // Item types -111 and -1 print as the header H and -2 as the day total "= sum";
            // anything else is a row. For example, a -10 row on Card prints as "-10₽ Card".
            out.add(t.type == -111 || t.type == -1 ? "H" : t.type == -2 ? "= " + t.sumText : t.sumText + " " + t.title);
        }
        return out.toString();
    }

    private static String text(HistoryActivity h, int id) {
        return ((TextView) h.findViewById(id)).getText().toString();
    }

    private static View row(HistoryActivity h, int position) {
        RecyclerView r = h.findViewById(R.id.hist_recycler);
        // The row's view holder exists only once it is laid out. The tall screen set on the class
        // leaves room for the rows the tests use.
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void press(View button) {
        button.performClick();
        // Runs the work the click posts, such as dismissing the dialog and acting on the choice.
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Drags the row at position to the left across the list, as a finger would. */
    private static void swipe(HistoryActivity h, int position) {
        dragLeft(h.findViewById(R.id.hist_recycler), row(h, position));
    }

    /** Scrolls to the end of the list and waits for the next page the screen loads in the background. */
    private static void scrollToEnd(HistoryActivity h) throws InterruptedException {
        RecyclerView r = h.findViewById(R.id.hist_recycler);
        // The count of loaded names before the scroll tells the wait below when a new page has
        // arrived.
        int before = h.listHolder.names.size();
        r.smoothScrollToPosition(h.adapter.getItemCount() - 1);
        // Advances the looper by up to ten seconds of clock time so the smooth scroll reaches the
        // end and asks for the next page.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> h.listHolder.names.size() != before);
    }

    @Test
    public void listsTheCategoryNewestFirstGroupedByDayWithTotals() {
        long food = category("Food", 0);
        long rent = category("Rent", 0);
        long card = account("Card", "930", 0);
        // Only Food's past, unplanned rows should appear: the Rent row and the planned -70 row are
        // set up to be left out.
        transaction(food, card, "-10", 0, day(0, 10, 0));
        transaction(food, card, "-20", 0, day(0, 11, 0));
        transaction(food, card, "-50", 0, day(1, 12, 0));
        transaction(rent, card, "-99", 0, day(0, 9, 0));
        transaction(food, card, "-70", 0, day(0, 8, 0), "tr_planned", "1");

        HistoryActivity h = open(categoryIntent(food, "Food", 0, "80"));

        // Newest first within each day: today 12:00 (-20), then 11:00 (-10), totalling -30; then
        // yesterday's -50.
        assertEquals("[H, -20₽ Card, -10₽ Card, = -30₽, H, -50₽ Card, = -50₽]", rows(h));
        assertEquals("Food", text(h, R.id.tx_name));
        // The header shows the catSum passed in, 80, with the expense sign.
        assertEquals("-80₽", text(h, R.id.tx_digit));
        assertEquals("-20₽", ((TextView) row(h, 1).findViewById(R.id.tr_sum)).getText().toString());
        // Position 0 is the header, 1 and 2 today's rows, 3 today's total.
        assertEquals("-30₽", ((TextView) row(h, 3).findViewById(R.id.tr_currentDateSum)).getText().toString());
    }

    @Test
    public void loadsFiftyRowsAPageAsTheListIsScrolledToItsEnd() throws Exception {
        long food = category("Food", 0);
        long card = account("Card", "0", 0);
        for (int i = 0; i < 120; i++) {
            // 120 rows one second apart, all on today's date, so every page continues one day.
            transaction(food, card, "-1", 0, day(0, 12, 0) - i * 1000L);
        }
        HistoryActivity h = open(categoryIntent(food, "Food", 0, "120"));
        // The first page holds 50 rows plus one header and one total, which makes 52.
        assertEquals(52, h.listHolder.names.size());

        // The next pages continue the same day: one header, and the day total grows.
        scrollToEnd(h);
        // After the second page: 100 rows, one header and the total, moved to the end, which makes
        // 102.
        assertEquals(102, h.listHolder.names.size());
        // Keeps only the last element of the printed list, the running day total.
        assertEquals("= -100₽", rows(h).replaceAll(".*, ", "").replace("]", ""));
        scrollToEnd(h);
        assertEquals(122, h.listHolder.names.size());
        assertEquals("= -120₽", rows(h).replaceAll(".*, ", "").replace("]", ""));
        // Still one header after three pages.
        assertEquals(1, rows(h).split("H").length - 1);
    }

    @Test
    public void aTagsListPagesOnWithoutSkippingRows() throws Exception {
        long food = category("Food", 0);
        long card = account("Card", "0", 0);
        long trip = insert("tab_tags", "tag_name", "trip");
        for (int i = 0; i < 160; i++) {
            // The tag is stored in tr_hash as the tag id followed by a comma.
            transaction(food, card, "-1", 0, day(0, 12, 0) - i * 1000L, "tr_hash", trip + ",");
        }
        Intent tagged = categoryIntent(trip, "#trip", 0, "160");
        // Type 12 with a date range and title opens the tag's view for today.
        tagged.putExtra("type", 12);
        tagged.putExtra("datefrom", day(0, 0, 0));
        tagged.putExtra("dateto", day(0, 23, 59));
        tagged.putExtra("extitle", "today");
        HistoryActivity h = open(tagged);
        assertEquals(52, h.listHolder.names.size());

        while (h.offset < h.totalCount) scrollToEnd(h);
        assertEquals(162, h.listHolder.names.size());
        assertEquals("= -160₽", rows(h).replaceAll(".*, ", "").replace("]", ""));
    }

    @Test
    public void tappingARowOpensItInTheEditorAndTheEditCorrectsTheTotal() {
        long food = category("Food", 0);
        long card = account("Card", "930", 0);
        long id = transaction(food, card, "-10", 0, day(0, 12, 0));
        transaction(food, card, "-60", 0, day(0, 11, 0));
        HistoryActivity h = open(categoryIntent(food, "Food", 0, "70"));

        // Row 1 is the newest transaction, -10 at 12:00.
        row(h, 1).performClick();

        ShadowActivity.IntentForResult started = shadowOf(h).getNextStartedActivityForResult();
        assertEquals(TransactionActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor is started for result with code 245 and gets the row's id, its signed sum,
        // category, account and the account's name.
        assertEquals(245, started.requestCode);
        assertEquals((int) id, started.intent.getIntExtra("change_id", -1));
        assertEquals("-10", started.intent.getStringExtra("sumEnter"));
        assertEquals((int) food, started.intent.getIntExtra("catId", -1));
        assertEquals((int) card, started.intent.getIntExtra("acid", -1));
        assertEquals("Card", started.intent.getStringExtra("catName"));

        // The editor saved 25 instead of 10 and reports the new amount.
        ContentValues v = new ContentValues();
        v.put("tr_sum", "-25");
        // The stored row is changed first, as the editor would have saved it.
        db.updateRow(v, id, "tab_transactions");
        Intent result = new Intent();
        result.putExtra("Blcorrect", "25");
        result.putExtra("Blcorrect_tp", 0);
        result.putExtra("Blcorrect_vlt", 0);
        result.putExtra("Blcorrect_dt", day(0, 12, 0));
        // The result code 7916 with the Blcorrect extras tells the screen the new amount, 25, its
        // type, currency and date.
        shadowOf(h).receiveResult(started.intent, 7916, result);
        ShadowLooper.idleMainLooper();

        // The total moves from -70 to -85, the 15 by which the amount grew, and the list is
        // reloaded with -25.
        assertEquals("-85₽", text(h, R.id.tx_digit));
        assertEquals("[H, -25₽ Card, -60₽ Card, = -85₽]", rows(h));
        // The screen passes the editor's result code on to its own caller.
        assertEquals(7916, shadowOf(h).getResultCode());
    }

    @Test
    public void swipingARowAsksAndThenDeletesItGivingTheMoneyBack() {
        long food = category("Food", 0);
        long card = account("Card", "930", 0);
        transaction(food, card, "-10", 0, day(0, 12, 0));
        long kept = transaction(food, card, "-60", 0, day(0, 11, 0));
        HistoryActivity h = open(categoryIntent(food, "Food", 0, "70"));

        // Cancel puts the row back.
        swipe(h, 2);
        press(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        ShadowLooper.idleMainLooper();
        assertEquals("2", query("select count(*) from tab_transactions"));

        swipe(h, 1);
        AlertDialog confirm = latestDialog();
        // The delete confirmation cannot be dismissed except through its buttons.
        assertFalse(shadowOf(confirm).isCancelable());
        press(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();

        assertEquals(String.valueOf(kept), query("select _id from tab_transactions"));
        // The -10 row's money goes back to Card: 930 + 10 = 940.
        assertEquals("940", query("select acc_balance from tab_accounts"));
        assertEquals("[H, -60₽ Card, = -60₽]", rows(h));
        assertEquals("-60₽", text(h, R.id.tx_digit));
        assertEquals(777, shadowOf(h).getResultCode());
        // new_balance carries the remaining total, 60, without a sign.
        assertEquals("60", shadowOf(h).getResultIntent().getStringExtra("new_balance"));
    }

    @Test
    public void editsTheShownCategoryOrAccount() {
        long food = category("Food", 0);
        long card = account("Card", "930", 0);
        HistoryActivity h = open(categoryIntent(food, "Food", 0, "0"));

        // For a category, the add button opens the category form for result, with code 450 and
        // change_history 1.
        h.findViewById(R.id.fab_add).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(h).getNextStartedActivityForResult();
        assertEquals(AddCategoryActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(450, edit.requestCode);
        assertEquals((int) food, edit.intent.getIntExtra("change_id", -1));
        assertEquals(1, edit.intent.getIntExtra("change_history", -1));

        Intent saved = new Intent();
        saved.putExtra("new_name", "Groceries");
        shadowOf(h).receiveResult(edit.intent, 777, saved);
        assertEquals("Groceries", text(h, R.id.tx_name));
        // A 777 result with new_name renames the header, and the screen then reports 799 to its
        // caller.
        assertEquals(799, shadowOf(h).getResultCode());

        HistoryActivity a = open(accountIntent(card, "Card", 0, "930"));
        a.findViewById(R.id.fab_add).performClick();
        // For an account, the same button opens the account form with the shown balance and name.
        Intent editAccount = shadowOf(a).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), editAccount.getComponent().getClassName());
        assertEquals("930", editAccount.getStringExtra("change_balance"));
        assertEquals("Card", editAccount.getStringExtra("change_name"));
    }

    @Test
    public void hidesDeletesOrArchivesTheShownCategory() {
        long food = category("Food", 0);
        long cafe = category("Cafe", 0);
        long bob = category("Bob", 2);

        HistoryActivity h = open(categoryIntent(food, "Food", 0, "0"));
        h.findViewById(R.id.ln_delete).performClick();
        // Negative hides rather than deletes: cat_order becomes -1985 and the screen closes with
        // 777.
        press(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("-1985", query("select cat_order from tab_categories where _id = " + food));
        assertEquals(777, shadowOf(h).getResultCode());
        assertTrue(h.isFinishing());

        HistoryActivity d = open(categoryIntent(cafe, "Cafe", 0, "0"));
        d.findViewById(R.id.ln_delete).performClick();
        // Positive deletes the category row.
        press(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("0", query("select count(*) from tab_categories where _id = " + cafe));
        assertTrue(d.isFinishing());

        // A debt is closed into the archive.
        HistoryActivity debt = open(categoryIntent(bob, "Bob", 2, "0"));
        // A debt (type 2) shows the action button, and confirming it sets cat_order to -1985 with
        // result 770.
        assertEquals(View.VISIBLE, debt.findViewById(R.id.btn_action).getVisibility());
        debt.findViewById(R.id.btn_action).performClick();
        press(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("-1985", query("select cat_order from tab_categories where _id = " + bob));
        assertEquals(770, shadowOf(debt).getResultCode());
    }

    @Test
    public void closesAReachedTargetIntoAnAccount() {
        // A target (account type 1) holding 500, and an ordinary account to receive it.
        long bike = account("Bike", "500", 1);
        long card = account("Card", "100", 0);
        HistoryActivity h = open(accountIntent(bike, "Bike", 1, "500"));

        h.findViewById(R.id.btn_action).performClick();
        press(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Two confirmations in a row lead to the account picker, requested with code 9245.
        press(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult pick = shadowOf(h).getNextStartedActivityForResult();
        assertEquals(ArchievesActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(9245, pick.requestCode);

        // The account picker returns the chosen account with its balance.
        Intent chosen = new Intent();
        chosen.putExtra("new_id", (int) card);
        chosen.putExtra("new_sum", "100");
        chosen.putExtra("new_valute", 0);
        shadowOf(h).receiveResult(pick.intent, 777, chosen);

        // Closing writes one type 4 transfer of 500 from the target to the chosen account.
        assertEquals("500 4 " + bike + " " + card, query("select tr_sum, tr_ttype, tr_cat_id, tr_acc_id from tab_transactions"));
        assertEquals("-9284569 500", query("select acc_balance, acc_cur from tab_accounts where _id = " + bike));
        // The chosen account grows by the target's sum: 100 + 500 = 600.
        assertEquals("600", query("select acc_balance from tab_accounts where _id = " + card));
        // Closing a target also sets the torate_aftertarget preference.
        assertTrue(h.getSharedPreferences("SettingsData", 0).getBoolean("torate_aftertarget", false));
        assertEquals(777, shadowOf(h).getResultCode());
        assertTrue(h.isFinishing());
    }

    @Test
    public void makesAnAutoCategorisationRuleFromAParsedPayment() {
        long food = category("Food", 0);
        long card = account("Card", "0", 0);
        // Three payments with no category; two share the code SHOP 1.
        long shop1 = transaction(-990345, card, "-5", 0, day(0, 12, 0), "tr_autocode", "SHOP 1");
        long shop2 = transaction(-990345, card, "-7", 0, day(0, 11, 0), "tr_autocode", "SHOP 1");
        long cafe = transaction(-990345, card, "-9", 0, day(0, 10, 0), "tr_autocode", "CAFE");
        // A paid user (what the shop's purchase handling writes).
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", 0).edit().putBoolean("sets_advEnab", false).commit();
        HistoryActivity h = open(categoryIntent(-990345, "Unknown", 0, "21"));

        // Tapping the SHOP 1 row at 12:00 and confirming opens the rule dialog, whose category
        // field starts the picker.
        row(h, 1).performClick();
        press(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        androidx.appcompat.app.AlertDialog rule = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        h.categoryText.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(h).getNextStartedActivityForResult();
        assertEquals(ArchievesActivity.class.getName(), pick.intent.getComponent().getClassName());
        Intent chosen = new Intent();
        chosen.putExtra("new_id", (int) food);
        chosen.putExtra("new_name", "Food");
        shadowOf(h).receiveResult(pick.intent, 777, chosen);
        // Saving the rule follows once the picked category has been filled in.
        press(rule.getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();

        assertEquals("0 SHOP 1 -10 " + food, query("select autotr_type, autotr_alias, autotr_acc_id, autotr_cat_id from tab_auto_transactions"));
        // Every row with the code SHOP 1 moves to Food; the CAFE row keeps its original category.
        assertEquals(shop1 + " " + food + "; " + shop2 + " " + food + "; " + cafe + " -990345",
                query("select _id, tr_cat_id from tab_transactions order by _id"));
        // The moved rows leave the list, which keeps only CAFE's -9.
        assertEquals("[H, -9₽ Card, = -9₽]", rows(h));
        assertEquals(777, shadowOf(h).getResultCode());
    }

    @Test
    public void anUnpaidUserGetsTheShopInsteadOfRulesOrManualEdits() {
        long card = account("Card", "0", 0);
        long salary = transaction(-990347, card, "40", 0, day(0, 12, 0), "tr_autocode", "EMPLOYER");
        HistoryActivity h = open(categoryIntent(-990347, "Unknown", 0, "40"));
        assertEquals(h.getString(R.string.str_hist_unkn), h.getTitle().toString());

        row(h, 1).performClick();
        AlertDialog choice = latestDialog();
        // An unpaid user's tap shows the str_jkl6 message.
        assertEquals(h.getString(R.string.str_jkl6), shadowOf(choice).getMessage().toString());
        assertTrue(choice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().startsWith("\ud83d\udd12"));
        press(choice.getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult shop = shadowOf(h).getNextStartedActivityForResult();
        assertEquals(ShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        // The positive button opens the shop for result with code 1000.
        assertEquals(1000, shop.requestCode);

        row(h, 1).performClick();
        press(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        // The negative button also leads to the shop, and only one screen is started.
        assertEquals(ShopActivity.class.getName(), shadowOf(h).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(shadowOf(h).getNextStartedActivityForResult());
        assertEquals("0", query("select count(*) from tab_auto_transactions"));
        // No rule was written and the payment kept its category.
        assertEquals("-990347", query("select tr_cat_id from tab_transactions where _id = " + salary));
    }

    @Test
    public void addInThisCategoryHandsBackToTheMainScreen() {
        long food = category("Food", 0);
        HistoryActivity h = open(categoryIntent(food, "Food", 0, "0"));

        h.findViewById(R.id.ln_edit).performClick();

        // The in-category add button closes the screen with 92817 for the caller to act on.
        assertEquals(92817, shadowOf(h).getResultCode());
        assertTrue(h.isFinishing());
    }

    @Test
    public void eachViewPicksItsOwnRows() {
        long food = category("Food", 0);
        long salary = category("Salary", 1);
        long card = account("Card", "0", 0);
        long savings = account("Savings", "0", 0);
        transaction(food, card, "-10", 0, day(0, 12, 0));
        transaction(salary, card, "40", 0, day(0, 11, 0));
        // A transfer is stored from tr_cat_id to tr_acc_id: 100 from Savings into Card, then 30
        // from Card into Savings.
        transaction(savings, card, "100", 4, day(0, 10, 0));
        transaction(card, savings, "30", 4, day(0, 9, 0));
        transaction(food, savings, "-3", 0, day(0, 8, 0));
        transaction(food, card, "-70", 0, day(0, 7, 0), "tr_planned", "1");
        transaction(food, card, "-5", 0, day(1, 12, 0));

        // An account: its own rows and the transfers both ways, sent money negative; totals leave
        // transfers out.
        HistoryActivity account = open(accountIntent(card, "Card", 0, "0"));
        // The day total leaves transfers out: -10 + 40 = +30. The Savings transfers show with
        // their direction's sign, and the planned row is absent.
        assertEquals("[H, -10₽ Food, + 40₽ Salary, + 100₽ Savings (transfer), -30₽ Savings (transfer), = + 30₽, "
                + "H, -5₽ Food, = -5₽]", rows(account));

        // One day of every category, each row as "from → to".
        Intent day = new Intent();
        // catId -99 with a date range shows every category for that one day.
        day.putExtra("catId", -99);
        day.putExtra("datefrom", day(0, 0, 0));
        day.putExtra("dateto", day(0, 23, 59));
        day.putExtra("extitle", "today");
        HistoryActivity oneDay = open(day);
        // Transfers and the planned row are absent, so the total is -10 + 40 - 3 = +27.
        assertEquals("[H, -10₽ Card → Food, + 40₽ Salary → Card, -3₽ Savings → Food, = + 27₽]", rows(oneDay));
        assertEquals(oneDay.getString(R.string.transactions), oneDay.getTitle().toString());

        // A tag: the rows carrying it, with the sign of the shown total.
        long trip = insert("tab_tags", "tag_name", "trip");
        long work = insert("tab_tags", "tag_name", "work");
        // The tag case starts from an empty table.
        db.getWritableDatabase().execSQL("delete from tab_transactions");
        transaction(food, card, "-8", 0, day(0, 12, 0), "tr_hash", trip + ",");
        transaction(food, card, "-6", 0, day(0, 11, 0), "tr_hash", work + "," + trip + ",");
        transaction(salary, card, "50", 0, day(0, 10, 0), "tr_hash", trip + ",");
        // Only the -8 and -6 rows carry trip and have the sign of the negative total shown. The 50
        // income row also carries trip, and the -4 row carries only work.
        transaction(food, card, "-4", 0, day(0, 9, 0), "tr_hash", work + ",");
        Intent tagged = categoryIntent(trip, "#trip", 0, "14");
        tagged.putExtra("type", 12);
        tagged.putExtra("datefrom", day(0, 0, 0));
        tagged.putExtra("dateto", day(0, 23, 59));
        tagged.putExtra("extitle", "today");
        HistoryActivity tagView = open(tagged);
        assertEquals("[H, -8₽ Card, -6₽ Card, = -14₽]", rows(tagView));
        // The row's tag label is the tag's name with a trailing space.
        assertEquals("#trip ", tagView.adapter.items.get(1).tagName);
    }

    @Test
    public void deletingFromAnAccountsHistoryRestoresBothEndsOfATransfer() {
        long food = category("Food", 0);
        long card = account("Card", "500", 0);
        long savings = account("Savings", "900", 0);
        transaction(savings, card, "100", 4, day(0, 12, 0));
        transaction(food, card, "-10", 0, day(0, 11, 0));
        HistoryActivity h = open(accountIntent(card, "Card", 0, "500"));

        swipe(h, 1);
        // Deleting the 100 transfer takes it back from Card (500 → 400) and returns it to Savings
        // (900 → 1000).
        press(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        assertEquals("400", query("select acc_balance from tab_accounts where _id = " + card));
        assertEquals("1000", query("select acc_balance from tab_accounts where _id = " + savings));
        // For an account the header reads as the balance label followed by the new balance.
        assertEquals(h.getString(R.string.str_hist_ttk_bal) + " 400₽", text(h, R.id.tx_digit));

        swipe(h, 1);
        press(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        // Deleting the -10 expense gives 10 back to Card, 400 → 410, which leaves no rows.
        assertEquals("410", query("select acc_balance from tab_accounts where _id = " + card));
        assertEquals(h.getString(R.string.str_hist_ttk_bal) + " 410₽", text(h, R.id.tx_digit));
        assertEquals("0", query("select count(*) from tab_transactions"));
    }
}
