/*
 * Covers the archive screen in two roles. As an archive, it lists archived accounts or categories:
 * dragging one onto the restore or delete area changes the database and the result code, and
 * tapping a target opens its history. As a picker, selected by actionType, it returns the tapped
 * category's id and name, an account's id, balance and currency, or an app's package in the result
 * intent. The drag tests share dragOnto.
 */
package com.qualero.wimm;

import static com.qualero.wimm.AccountScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchievesActivityTest {

    @Before
    public void prefs() {
        settings(false);
    }

    /** Drags the item at position with a finger and drops it on the area. */
    static void dragOnto(ArchievesActivity screen, int position, int area) {
        // The drag handle of the item's row, the view that starts a drag.
        View item = row(screen.findViewById(R.id.items_recycler), position).findViewById(R.id.cat_drag_body);
        long now = SystemClock.uptimeMillis();
        // A finger down at 10,10 and a move to 30,30, 50 ms later, start the drag on the handle.
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 30, 30, 0));
        View target = screen.findViewById(area);
        // The drop area then gets the started, drop and ended events in the order a real drag
        // sends them, all at 5,5.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            target.dispatchDragEvent(DragEvent.obtain(action, 5, 5, 0, 0, 0, null, null, null, null, null, false));
        }
    }

    @Test
    public void anArchivedAccountIsRestoredByDraggingItOntoRestore() {
        // The account is created with -1985 as its last argument, and it is the one row the
        // archive of accounts lists.
        long bank = account("Bank", 0, "50", "0", USD, -1985);
        ArchievesActivity screen = start(ArchievesActivity.class, new Intent().putExtra("typeToTran", true).putExtra("type", 4));
        assertEquals(1, screen.cardAdapter.getItemCount());
        dragOnto(screen, 0, R.id.lay_restore);
        // Restoring resets acc_order to 0, takes the account off the list and sets result 771.
        assertEquals("0", value("tab_accounts", "acc_order", bank));
        assertEquals(0, screen.cardAdapter.getItemCount());
        assertEquals(771, shadowOf(screen).getResultCode());
    }

    @Test
    public void anArchivedCategoryIsDeletedByDraggingItOntoDelete() {
        // Food, created with 3, is not listed; only Old, created with -1985, is, so row 0 is Old.
        category("Food", 0, "0", 3);
        long old = category("Old", 0, "0", -1985);
        ArchievesActivity screen = start(ArchievesActivity.class, new Intent().putExtra("type", 0));
        assertEquals(1, screen.listAdapter.getItemCount());
        dragOnto(screen, 0, R.id.lay_delete);
        // value returns null once the category row is gone.
        assertNull(value("tab_categories", "cat_name", old));
        assertEquals(777, shadowOf(screen).getResultCode());
    }

    @Test
    public void tappingAnArchivedTargetOpensItsHistory() {
        long car = account("Car", 1, "300", "1200", EUR, -1985);
        // Type 5 with typeToTran lists archived targets.
        ArchievesActivity screen = start(ArchievesActivity.class, new Intent().putExtra("typeToTran", true).putExtra("type", 5));
        row(screen.findViewById(R.id.items_recycler), 0).findViewById(R.id.cat_drag_body).performClick();
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        // The history screen gets the target's id, tr_acc_id as the key field, and flags marking
        // it as a target and as archived.
        assertEquals(car, history.getIntExtra("catId", -1));
        assertEquals("tr_acc_id", history.getStringExtra("keyField"));
        assertEquals("Yes", history.getStringExtra("Istarget"));
        assertTrue(history.getBooleanExtra("archieved", false));
    }

    @Test
    public void pickersReturnTheTappedCategoryAccountOrApp() {
        category("Old", 0, "0", -1985);
        long food = category("Food", 0, "0", 3);
        // actionType 1 makes the screen a picker. The category with -1985 is left out, so row 0 is
        // Food.
        ArchievesActivity categories = start(ArchievesActivity.class, new Intent().putExtra("type", 0).putExtra("actionType", 1));
        row(categories.findViewById(R.id.items_recycler), 0).findViewById(R.id.cat_drag_body).performClick();
        assertEquals(777, shadowOf(categories).getResultCode());
        assertEquals(food, shadowOf(categories).getResultIntent().getIntExtra("new_id", -1));
        assertEquals("Food", shadowOf(categories).getResultIntent().getStringExtra("new_name"));
        assertTrue(categories.isFinishing());

        account("Cash", 0, "100", "0", EUR, 1);
        long bank = account("Bank", 0, "50", "0", USD, 2);
        account("Car", 1, "0", "10", EUR, 3);
        // selected -1 marks no account as already chosen. The account created with type 1, Car, is
        // not listed, which leaves 2 rows.
        ArchievesActivity accounts = start(ArchievesActivity.class, new Intent().putExtra("type", 4)
                .putExtra("typeToTran", true).putExtra("actionType", 1).putExtra("selected", -1));
        RecyclerView list = accounts.findViewById(R.id.items_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is Bank, the second account listed.
        row(list, 1).findViewById(R.id.cat_drag_body).performClick();
        Intent picked = shadowOf(accounts).getResultIntent();
        assertEquals(bank, picked.getIntExtra("new_id", -1));
        assertEquals("50", picked.getStringExtra("new_sum"));
        // The picker returns the balance as a string and the currency as an int.
        assertEquals(USD, picked.getIntExtra("new_valute", -1));

        // Type 9 with actionType 2 lists apps. Row 0 is expected to be this app's own package.
        ArchievesActivity apps = start(ArchievesActivity.class, new Intent().putExtra("type", 9).putExtra("actionType", 2));
        row(apps.findViewById(R.id.items_recycler), 0).findViewById(R.id.cat_drag_body).performClick();
        assertEquals(context().getPackageName(), shadowOf(apps).getResultIntent().getStringExtra("new_source"));
    }
}
