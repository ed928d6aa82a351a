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

import app.database.DatabaseHelper;

import com.qualero.wimm.main.TransactionActivity;

import java.util.Calendar;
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
        DatabaseHelper.instance = null;
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        rent = insert("tab_categories", "cat_name", "Rent", "cat_type", 0, "cat_valute", 0);
        card = insert("tab_accounts", "acc_name", "Card", "acc_balance", "930", "acc_action", 0, "acc_type", 0);
    }

    private long planned(String sum, int daysAhead, int planned) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 30);
        return transaction(rent, card, sum, 0, day.getTimeInMillis(), "tr_planned", planned);
    }

    private String query(String sql) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static HistoryPlannedActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HistoryPlannedActivity.class);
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
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("-300₽", sum(h, 1));

        row(h, 1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        ShadowLooper.idleMainLooper();

        assertEquals("2", query("select tr_planned from tab_transactions where _id = " + due));
        assertEquals("630", query("select acc_balance from tab_accounts where _id = " + card));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(h.getString(R.string.str_hist_no_planned), ((TextView) h.findViewById(R.id.empty_textv)).getText().toString());
        assertEquals(7916, shadowOf(h).getResultCode());
    }

    @Test
    public void editingOrDeletingAPlannedPaymentLeavesTheBalanceAlone() {
        long first = planned("-300", 0, 1);
        long second = planned("-20", -1, 1);
        HistoryPlannedActivity h = open();

        row(h, 1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        Intent edit = shadowOf(h).getNextStartedActivity();
        assertEquals(TransactionActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals((int) first, edit.getIntExtra("change_id", -1));
        assertEquals(1, edit.getIntExtra("se_edPla1", -1));

        // A swipe asks first; yes deletes the planned row only.
        RecyclerView list = h.findViewById(R.id.hist_recycler);
        dragLeft(list, row(h, 4));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", query("select count(*) from tab_transactions where _id = " + second));
        assertEquals("930", query("select acc_balance from tab_accounts where _id = " + card));
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
