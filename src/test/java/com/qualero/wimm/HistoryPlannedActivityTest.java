/*
 * Drives the planned payments screen under Robolectric against a fresh database that holds one
 * expense category and one account with balance 930. Each test inserts transactions with
 * planned(), opens the screen with open(), then acts on list rows found by adapter position and
 * checks stored values with query(). The first three tests cover the row menu (confirm, edit) and
 * swipe delete. The paging tests shrink HistoryFragment's page size with paged(), run a
 * TransactionLoader by hand and read the shown rows back as short strings with rows().
 */
package com.qualero.wimm;

import static com.qualero.wimm.AccountScreensFixture.start;
import static com.qualero.wimm.AccountScreensFixture.dragLeft;
import static com.qualero.wimm.AccountScreensFixture.insert;
import static com.qualero.wimm.AccountScreensFixture.transaction;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.budget.CalendarUtils;
import app.database.DatabaseHelper;
import app.ui.HistoryFragment;
import app.ui.TransactionLoader;

import com.qualero.wimm.main.TransactionActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The planned payments list as the main screen opens it (its expense tile: catId -990349, typecat 0,
 * toStatPer): HistoryPlannedActivity with HistoryFragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HistoryPlannedActivityTest {

    private DatabaseHelper db;
    private long rent;
    private long card;

    @Before
    public void setUp() {
        // Clearing the singleton lets getInstance below build a helper for this test's application
        // instead of returning an earlier test's one.
        DatabaseHelper.instance = null;
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        rent = insert("tab_categories", "cat_name", "Rent", "cat_type", 0, "cat_valute", 0);
        // 930 is the baseline every test checks against: a confirmed -300 payment leaves 630,
        // while edits, deletes and failed confirms leave 930.
        card = insert("tab_accounts", "acc_name", "Card", "acc_balance", "930", "acc_action", 0, "acc_type", 0);
    }

    /**
     * Inserts a Rent transaction on Card for the day daysAhead from today (negative for past days)
     * at 00:30, with tr_planned set to planned; the tests pass 1 for a planned row and -10 for an
     * ordinary one. Pinning the time of day gives rows made for the same day the same timestamp,
     * so their order only changes through explicit edits such as the 60000 ms shift in the euro
     * test.
     */
    private long planned(String sum, int daysAhead, int planned) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 30);
        return transaction(rent, card, sum, 0, day.getTimeInMillis(), "tr_planned", planned);
    }

    private String query(String sql) {
        // Returns column 0 of the first row as text; moveToFirst's result is ignored, so the query
        // must yield a row, which every count(*) and lookup of an existing id here does.
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static HistoryPlannedActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HistoryPlannedActivity.class);
        // With typecat 0 and these extras the first test expects the 500 income row and the -80
        // row two days ahead to be left out.
        i.putExtra("catId", -990349);
        i.putExtra("toStatPer", true);
        i.putExtra("catName", "Planned payments");
        i.putExtra("typecat", 0);
        i.putExtra("catSum", "300");
        HistoryPlannedActivity h = start(HistoryPlannedActivity.class, i);
        return h;
    }

    private static View row(HistoryPlannedActivity h, int position) {
        RecyclerView r = h.findViewById(R.id.hist_recycler);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // would throw here, so only positions on the w411dp-h891dp screen can be used.
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String sum(HistoryPlannedActivity h, int position) {
        return ((TextView) row(h, position).findViewById(R.id.tr_sum)).getText().toString();
    }

    @Test
    public void listsTheDuePlannedPaymentsAndConfirmsOne() {
        long due = planned("-300", 0, 1);
        planned("500", 0, 1);    // income, not on the expense tile
        planned("-80", 2, 1);    // not due yet
        planned("-40", 0, -10);  // an ordinary transaction
        HistoryPlannedActivity h = open();

        RecyclerView list = h.findViewById(R.id.hist_recycler);
        // Three rows: the day header, the -300 payment and the day total; the 500 (income), -80
        // (two days ahead) and -40 (not planned) rows are filtered out, which leaves the payment
        // at position 1.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("-300₽", sum(h, 1));

        row(h, 1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calling the shadow's listener with item 1 acts as a tap on the confirm entry; idling the
        // main looper then runs whatever that tap posted.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        ShadowLooper.idleMainLooper();

        // Confirming turns tr_planned from 1 to 2 and applies the sum to Card: 930 + (-300) = 630.
        // With the only due payment gone, the list hides, the no-planned text shows and the screen
        // reports result code 7916 to its caller.
        assertEquals("2", query("select tr_planned from tab_transactions where _id = " + due));
        assertEquals("630", query("select acc_balance from tab_accounts where _id = " + card));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(h.getString(R.string.str_hist_no_planned), ((TextView) h.findViewById(R.id.empty_textv)).getText().toString());
        assertEquals(7916, shadowOf(h).getResultCode());
    }

    @Test
    public void editingOrDeletingAPlannedPaymentLeavesTheBalanceAlone() {
        long first = planned("-300", 0, 1);
        // Yesterday's -20 forms a second day, so the rows are header, -300, total, header, -20,
        // total, which puts -20 at position 4.
        long second = planned("-20", -1, 1);
        HistoryPlannedActivity h = open();

        row(h, 1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        Intent edit = shadowOf(h).getNextStartedActivity();
        assertEquals(TransactionActivity.class.getName(), edit.getComponent().getClassName());
        // change_id carries the id as an int, so the expected long is cast before comparing.
        assertEquals((int) first, edit.getIntExtra("change_id", -1));
        assertEquals(1, edit.getIntExtra("se_edPla1", -1));

        // A swipe asks first; yes deletes the planned row only.
        RecyclerView list = h.findViewById(R.id.hist_recycler);
        dragLeft(list, row(h, 4));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting removes the row without touching Card's 930, and the list falls back to today's
        // three rows.
        assertEquals("0", query("select count(*) from tab_transactions where _id = " + second));
        assertEquals("930", query("select acc_balance from tab_accounts where _id = " + card));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void confirmingAPaymentOfAMissingAccountLeavesItPlanned() {
        // Account 999 does not exist in the fresh database, where Card is the only account, and a
        // date one minute ago makes the payment due now.
        long due = transaction(rent, 999, "-300", 0, System.currentTimeMillis() - 60000, "tr_planned", 1);
        HistoryPlannedActivity h = open();

        row(h, 1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        ShadowLooper.idleMainLooper();

        // The confirm fails with the no-edit toast, so tr_planned stays 1, and Card, which this
        // payment never named, keeps 930.
        assertEquals(h.getString(R.string.str_noedit_tra), ShadowToast.getTextOfLatestToast());
        assertEquals("1", query("select tr_planned from tab_transactions where _id = " + due));
        assertEquals("930", query("select acc_balance from tab_accounts where _id = " + card));
    }

    // ---- paging: HistoryFragment's TransactionLoader appends the next page ---------------------

    private static HistoryFragment fragment(HistoryPlannedActivity h) {
        // The activity holds its HistoryFragment in the R.id.fr_la container.
        return (HistoryFragment) h.getSupportFragmentManager().findFragmentById(R.id.fr_la);
    }

    /** Rebuilds the list with pages of the given size; only the first page is shown. */
    private static HistoryFragment paged(HistoryPlannedActivity h, int pageSize) {
        HistoryFragment f = fragment(h);
        // The page fields are set before refreshList so the rebuild uses them; pageOffset 0
        // restarts from the first page, which lets the euro test call paged twice on one fragment.
        f.pageSize = pageSize;
        f.pageOffset = 0;
        f.refreshList(f.keyField, -1);
        return f;
    }

    /** The shown rows: "H" for a day header, a total as "=amount", a transaction as its amount. */
    private static List<String> rows(HistoryFragment f) {
        List<String> rows = new ArrayList<>();
        for (CalendarUtils.Transaction t : f.displayRows.names) {
            // Types -1 and -111 are headers and -2 a day total; stripTrailingZeros then
            // toPlainString turns an amount such as -300.00 into -300, where stripTrailingZeros
            // alone would print -3E+2.
            rows.add(t.type == -1 || t.type == -111 ? "H" : t.type == -2 ? "=" + t.amount.stripTrailingZeros().toPlainString()
                    : t.amount.stripTrailingZeros().toPlainString());
        }
        return rows;
    }

    @Test
    public void aPageThatStartsANewDayKeepsTheLastDaysTotal() {
        planned("-300", 0, 1);
        planned("-20", -1, 1);
        HistoryFragment f = paged(open(), 1);
        // Page one holds only today's -300 with its header and total; the loader then appends
        // yesterday's day after it, and the earlier =-300 total stays in place.
        assertEquals(List.of("H", "-300", "=-300"), rows(f));

        // The loader runs directly on the test thread; idling the main looper then applies
        // anything it posted.
        new TransactionLoader(f).run();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("H", "-300", "=-300", "H", "-20", "=-20"), rows(f));
    }

    @Test
    public void aDaySplitAcrossPagesTotalsInTheMainCurrency() {
        planned("-300", 0, 1);
        long second = planned("-10", 0, 1);
        // The euro row is the later one, so it comes first and the day goes on in the next page.
        insertUpdate("update tab_transactions set tr_valute = 2, tr_date = tr_date + 60000 where _id = " + second);
        HistoryPlannedActivity h = open();
        // A page of 150 holds the whole day as header, -10, -300, total, so wholeDay is the total
        // at index 3 as computed in a single pass.
        HistoryFragment f = paged(h, 150);
        String wholeDay = rows(f).get(3);

        // With one-row pages the first page stops after -10 and the loader adds -300 and the
        // total; the total must match the single-pass value, so splitting the day must not change
        // how the other-currency row counts.
        f = paged(h, 1);
        new TransactionLoader(f).run();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("H", "-10", "-300", wholeDay), rows(f));
    }

    @Test
    public void aPageLoadingWhenTheScreenIsLeftIsDropped() {
        planned("-300", 0, 1);
        planned("-20", -1, 1);
        HistoryPlannedActivity h = open();
        HistoryFragment f = paged(h, 1);
        // loading is set as if a page were in flight before the fragment is removed; the loader
        // must still clear the flag when it has no screen to add rows to.
        f.loading = true;
        h.getSupportFragmentManager().beginTransaction().remove(f).commitNow();

        new TransactionLoader(f).run();
        ShadowLooper.idleMainLooper();
        assertEquals(false, f.loading);
    }

    private void insertUpdate(String sql) {
        // Runs a write statement directly on the database, for row changes the planned() helper
        // cannot make.
        db.getWritableDatabase().execSQL(sql);
    }
}
