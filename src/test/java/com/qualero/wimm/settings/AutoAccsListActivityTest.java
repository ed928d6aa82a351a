/*
 * Robolectric test of the list screen for notification-parsed accounts, AutoAccsListActivity. It
 * seeds accounts in tab_accounts and one row in tab_auto_accounts, then starts the screen and
 * reads row texts from its RecyclerView. It then checks that a row click starts AddAccountActivity
 * for that account, and that a result coming back from there makes the list report result code
 * 891.
 */
package com.qualero.wimm.settings;

import static com.qualero.wimm.AccountScreensFixture.start;
import static com.qualero.wimm.AccountScreensFixture.insert;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class AutoAccsListActivityTest {

    DatabaseHelper db;

    @Before
    public void prefs() {
        // Clearing the singleton makes getInstance below build a new helper for this test rather
        // than return one left by an earlier test.
        DatabaseHelper.instance = null;
        // commit() writes synchronously, so these values are stored before the helper is created
        // and before the screen reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingsData", Context.MODE_PRIVATE).edit()
                .putInt("setsCurrencyMain", 2).putBoolean("sets_advEnab", false).commit();
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The auto argument goes into acc_arch; the test passes 0 for Cash and 1 for Wallet and Card,
     * and every account gets balance "10" and order 1.
     */
    long account(String name, int auto) {
        return insert("tab_accounts", "acc_name", name, "acc_type", 0, "acc_balance", "10", "acc_action", 2, "acc_order", 1,
                "acc_arch", auto);
    }

    static String text(RecyclerView list, int position, int id) {
        // A RecyclerView only has holders for laid-out rows, and findViewHolderForAdapterPosition
        // returns null otherwise. Measuring and laying out at 1080 by 5000 px first leaves room
        // for all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsConfiguredAccountsFirstAndOpensOneForEditing() {
        account("Cash", 0);
        account("Wallet", 1);
        long card = account("Card", 1);
        // Only Card gets a tab_auto_accounts row, and the assertions expect it first with the
        // configured tag. Cash follows with str_notset, and the third row is tagged str_au_s_6.
        insert("tab_auto_accounts", "auto_acc_acc_id", card, "auto_acc_source_type", 1, "auto_acc_acc_alias", "*1234");

        AutoAccsListActivity screen = start(AutoAccsListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.autoaccs_recycler);
        Context c = screen;
        assertEquals("Card", text(list, 0, R.id.tr_acc_name));
        assertEquals(c.getString(R.string.configured), text(list, 0, R.id.tr_tags));
        assertEquals(c.getString(R.string.str_au_s_3), text(list, 0, R.id.tr_comment));
        assertEquals("Cash", text(list, 1, R.id.tr_acc_name));
        assertEquals(c.getString(R.string.str_notset), text(list, 1, R.id.tr_tags));
        assertEquals(c.getString(R.string.str_au_s_6), text(list, 2, R.id.tr_tags));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), edit.getComponent().getClassName());
        // card is a long and getIntExtra an int widened for the compare. The -1 default makes a
        // missing extra fail.
        assertEquals(card, edit.getIntExtra("change_id", -1));
        assertEquals(1, edit.getIntExtra("change_auto", 0));
        // The edit screen's result code 777 comes back here, and the list is then expected to set
        // its own result to 891, the code SettingsActivityTest turns into 7916.
        shadowOf(screen).receiveResult(edit, 777, new Intent());
        assertEquals(891, shadowOf(screen).getResultCode());
    }
}
