/*
 * Robolectric tests of the screen that shows accounts and savings targets in one grid, each
 * starting from the three accounts that rows() inserts. Every test opens the screen through the
 * fixture, lays the grid out with row() and reads tile texts by view id. With the default rows the
 * positions are fixed: 0 the totals, 1 Cash, 2 Bank, 3 the add-account tile, 4 the targets
 * summary, 5 Car and 6 the add-target tile. Taps are checked through the intents the screen
 * starts, and database effects through value() and count() on the helper the screen also uses.
 */
package com.qualero.wimm;

import static com.qualero.wimm.AccountScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountsTargetsActivityTest {

    /**
     * Ids of the rows from setup: Cash and Bank are plain accounts (type 0) in EUR and USD, and
     * Car is a target (type 1) with 300 saved towards a goal of 1200. Their orders 1 to 3 put them
     * in that sequence in the grid.
     */
    long cash, bank, car;

    @Before
    public void rows() {
        // Clears the helper singleton and writes the prefs, so each test runs with EUR as main
        // currency on the paid tier.
        settings(false);
        cash = account("Cash", 0, "100", "0", EUR, 1);
        bank = account("Bank", 0, "50", "0", USD, 2);
        car = account("Car", 1, "300", "1200", EUR, 3);
    }

    /**
     * Reads the text of one TextView inside a tile that row() has already laid out.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Lays the grid out first, so a view exists at that position, then clicks the tile's body view
     * rather than the whole tile.
     */
    static void clickTile(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.cat_drag_body).performClick();
    }

    @Test
    public void showsTotalsInTheMainCurrencyAndOpensAnAccountsHistory() {
        AccountsTargetsActivity screen = start(AccountsTargetsActivity.class, new Intent());
        // Row 0 sums the plain accounts only: Cash's 100 plus Bank's 44.51 gives 144.51€, and Car
        // is left out as a target.
        RecyclerView list = screen.findViewById(R.id.items_recycler);
        // 50 USD at the bundled rates is 44.51 EUR
        assertEquals("144.51€", text(row(list, 0), R.id.it_sum));
        // Bank's own tile keeps its amount in USD instead of the converted one.
        assertEquals("Bank", text(row(list, 2), R.id.it_cat_name));
        assertEquals("50$", text(row(list, 2), R.id.it_sum));
        // The targets summary shows saved over goal, with a space grouping the thousands of 1200.
        assertEquals("300€ / 1 200€", text(row(list, 4), R.id.it_sum));

        // Bank's tile opens the history with Bank's id as catId and tr_acc_id as keyField.
        clickTile(list, 2);
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(bank, history.getIntExtra("catId", -1));
        assertEquals("tr_acc_id", history.getStringExtra("keyField"));
    }

    @Test
    public void totalsLeaveOutUncountedAccountsAndAddTransfersFromTargets() {
        // An acc_counting of 12 takes Bank out of the totals, so row 0 is Cash's 100€ alone.
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("acc_counting", 12);
        db().updateRow(v, bank, "tab_accounts");
        // Car gets acc_tar_tran 1 and a type 4 row of 30 EUR with Car as account and Cash in the
        // category column; row 1's second sum then reads 130€, Cash's 100 plus those 30.
        v = new android.content.ContentValues();
        v.put("acc_tar_tran", 1);
        db().updateRow(v, car, "tab_accounts");
        insert("tab_transactions", "tr_ttype", 4, "tr_sum", "30", "tr_valute", EUR, "tr_cat_id", cash, "tr_acc_id", car);
        // With Trip added, the summary is Car's 300 plus Trip's 800 goal, 1 100€, over the goals 1
        // 200 + 800 = 2 000€.
        account("Trip", 1, "-9284569", "800", EUR, 4);

        AccountsTargetsActivity screen = start(AccountsTargetsActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.items_recycler);
        assertEquals("100€", text(row(list, 0), R.id.it_sum));
        assertEquals("130€", text(row(list, 1), R.id.it_sum2));
        // a reached target counts its goal as saved
        assertEquals("1 100€ / 2 000€", text(row(list, 4), R.id.it_sum));
    }

    @Test
    public void addTilesOpenTheFormForAnAccountOrATarget() {
        AccountsTargetsActivity screen = start(AccountsTargetsActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.items_recycler);
        // Position 3 opens the form with type -960 and position 6 with -961, the values
        // AddAccountActivityTest uses for a new account and a new target.
        clickTile(list, 3);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(-960, add.getIntExtra("type", 0));
        clickTile(list, 6);
        assertEquals(-961, shadowOf(screen).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void editModeHidesAnAccountIntoTheArchiveAndDeletesAnother() {
        AccountsTargetsActivity screen = start(AccountsTargetsActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.items_recycler);
        // In edit mode each tile shows an edit button; on Bank's, the dialog's negative button
        // hides the account, and its acc_order is checked to become -1985.
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        row(list, 2).findViewById(R.id.it_edit_all2).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("-1985", value("tab_accounts", "acc_order", bank));

        // the hidden account leaves the grid and an archive tile takes its place
        assertEquals(context().getString(R.string.archive), text(row(list, 2), R.id.it_sum));
        clickTile(list, 2);
        Intent archive = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArchievesActivity.class.getName(), archive.getComponent().getClassName());
        assertEquals(4, archive.getIntExtra("type", -1));

        // The same menu item is clicked again before Cash's edit button; the positive button
        // deletes the row, so value() finds nothing.
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        row(list, 1).findViewById(R.id.it_edit_all2).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(value("tab_accounts", "acc_name", cash));
    }

    @Test
    public void draggingInEditModeReordersTheAccounts() throws Exception {
        AccountsTargetsActivity screen = start(AccountsTargetsActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.items_recycler);
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        // Lays the grid out so both view holders exist before onMove is called on them directly.
        row(list, 1);
        screen.dragHelper.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        // The new orders are written off the main thread, so the test waits until Bank's order
        // reaches 1; Cash then holds 2.
        waitFor(() -> "1".equals(value("tab_accounts", "acc_order", bank)));
        assertEquals("1", value("tab_accounts", "acc_order", bank));
        assertEquals("2", value("tab_accounts", "acc_order", cash));

        // A new screen reads the order back from the database, so Bank now fills position 1.
        AccountsTargetsActivity again = start(AccountsTargetsActivity.class, new Intent());
        assertEquals("Bank", text(row(again.findViewById(R.id.items_recycler), 1), R.id.it_cat_name));
    }

    @Test
    public void tilesWithoutAnAdapterPositionAreNeitherTappedNorDropTargets() {
        AccountsTargetsActivity screen = start(AccountsTargetsActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.items_recycler);
        // Both tiles are laid out and kept as views before edit mode rebinds them.
        View cash = row(list, 1), bank = row(list, 2);
        // switching edit mode rebinds every tile; until the grid is laid out again they have no position
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        assertEquals(RecyclerView.NO_POSITION, list.getChildViewHolder(bank).getAdapterPosition());
        View body = bank.findViewById(R.id.cat_drag_body);
        long now = SystemClock.uptimeMillis();
        // A touch and a click on the unpositioned tile must start no activity.
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        body.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Cash dragged onto Bank just after edit mode is left again
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        // The offsets place Cash exactly over Bank; as Bank has no adapter position, no dragged
        // view is recorded.
        screen.dragHelper.onChildDraw(new Canvas(), list, list.getChildViewHolder(cash), bank.getLeft() - cash.getLeft(),
                bank.getTop() - cash.getTop(), ItemTouchHelper.ACTION_STATE_DRAG, true);
        assertNull(screen.dragHelper.draggedView);
    }

    @Test
    public void aReachedTargetIsClosedIntoTheChosenAccount() {
        // The id stored under toclose_aftertarget is Car's, and Car's tile at position 5 is the
        // one tapped.
        context().getSharedPreferences("SettingsData", 0).edit().putInt("toclose_aftertarget", (int) car).commit();
        AccountsTargetsActivity screen = start(AccountsTargetsActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.items_recycler);
        clickTile(list, 5);
        // The screen started by that tap is answered with result 777 and an empty intent, and the
        // dialog that follows is accepted.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 777, new Intent());
        press(AlertDialog.BUTTON_POSITIVE);

        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArchievesActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("actionType", -1));
        // The picker's result names Cash, with its balance 100 and EUR.
        Intent picked = new Intent().putExtra("new_id", (int) cash).putExtra("new_sum", "100").putExtra("new_valute", EUR);
        shadowOf(screen).receiveResult(picker, 777, picked);

        // Cash grows from 100 to 400 by Car's 300, Car takes the same balance value Trip is given
        // in the totals test, and its acc_cur now holds the 300 saved.
        assertEquals("400", value("tab_accounts", "acc_balance", cash));
        assertEquals("-9284569", value("tab_accounts", "acc_balance", car));
        assertEquals("300", value("tab_accounts", "acc_cur", car));
        // Exactly one transaction row exists afterwards, and Car's tile shows the success text.
        assertEquals(1, count("tab_transactions"));
        assertEquals(context().getString(R.string.str_target_success), text(row(list, 5), R.id.it_sum));
    }
}
