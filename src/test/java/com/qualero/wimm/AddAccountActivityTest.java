/*
 * Robolectric tests of the form that creates and edits accounts and savings targets, including an
 * account's auto-parsing source. Each test opens the form with the extras a caller would send,
 * fills views by id and saves through the done menu item. save() then waits for the form to
 * finish, because the write runs on another thread, and the rows are read back with value() and
 * count(). The tests that create a row read it back as _id 1. The last two tests cover the checks
 * that refuse a save and the free tier's limits.
 */
package com.qualero.wimm;

import static com.qualero.wimm.AccountScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.premium.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import currency.CurrencyPickerDialog;

@RunWith(RobolectricTestRunner.class)
public class AddAccountActivityTest {

    @Before
    public void prefs() {
        settings(false);
    }

    static AddAccountActivity open(Intent intent) {
        return start(AddAccountActivity.class, intent);
    }

    /** The form as an account's edit button opens it, for an account without an auto source. */
    static Intent editing(int type, long id, String name, String balance, String target) {
        // change_auto 0 opens the form without an auto source; the auto-parsing test sends 1
        // instead.
        return new Intent().putExtra("type", type).putExtra("change_id", (int) id).putExtra("change_name", name)
                .putExtra("change_auto", 0).putExtra("change_balance", balance).putExtra("change_balance_target", target);
    }

    static void type(AddAccountActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * The done item only starts the save. Waiting until the form is finishing is what lets the
     * reads that follow see the row.
     */
    static void save(AddAccountActivity form) throws InterruptedException {
        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        waitFor(form::isFinishing);
    }

    @Test
    public void createsAnAccountWithItsCurrencyColourAndIcon() throws Exception {
        // Type -960 opens the form for a new plain account.
        AddAccountActivity form = open(new Intent().putExtra("type", -960));
        type(form, R.id.ad_ac_name, "Wallet");
        // The amount is typed with a space between thousands and is stored as 1250.50.
        type(form, R.id.ad_ac_init_balance, "1 250.50");

        // The currency row opens CurrencyPickerDialog under the tag CURRENCY_PICKER; item 1 is
        // USD, which is stored as 1 in acc_action.
        form.findViewById(R.id.currencyLayoutParent).performClick();
        ShadowLooper.idleMainLooper();
        CurrencyPickerDialog picker = (CurrencyPickerDialog) form.getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER");
        picker.listView.performItemClick(null, 1, 1); // USD
        ShadowLooper.idleMainLooper();

        RecyclerView colours = form.findViewById(R.id.colorsrecycler);
        // The fourth colour tile is #d10000, stored as its int value in acc_realid.
        row(colours, 3).performClick();

        // The fab asks ChooseActivity (type 1) for an icon; the drawable id it returns is saved by
        // its name, acc_ic_pig.
        form.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(1, chooser.getIntExtra("type", -1));
        shadowOf(form).receiveResult(chooser, 777, new Intent().putExtra("new_icon", R.drawable.acc_ic_pig));

        save(form);
        assertEquals("Wallet", value("tab_accounts", "acc_name", 1));
        assertEquals("0", value("tab_accounts", "acc_type", 1));
        assertEquals("1250.50", value("tab_accounts", "acc_balance", 1));
        assertEquals("1", value("tab_accounts", "acc_action", 1));
        assertEquals(String.valueOf(Color.parseColor("#d10000")), value("tab_accounts", "acc_realid", 1));
        assertEquals("acc_ic_pig", value("tab_accounts", "acc_icon", 1));
        // On success the form hands result code 777 back to its caller.
        assertEquals(777, shadowOf(form).getResultCode());
    }

    @Test
    public void createsATargetWithItsGoalAndDescription() throws Exception {
        // Type -961 opens a new target: it is saved as type 1 with balance 0, the goal in acc_cur
        // and the text in acc_description.
        AddAccountActivity form = open(new Intent().putExtra("type", -961));
        type(form, R.id.ad_ac_name, "Car");
        type(form, R.id.ad_ac_init_target_bal, "1200");
        type(form, R.id.ad_ac_tr_desc, "a used one");
        save(form);
        assertEquals("1", value("tab_accounts", "acc_type", 1));
        assertEquals("0", value("tab_accounts", "acc_balance", 1));
        assertEquals("1200", value("tab_accounts", "acc_cur", 1));
        assertEquals("a used one", value("tab_accounts", "acc_description", 1));
    }

    @Test
    public void editingAnAccountKeepsItsCurrency() throws Exception {
        long bank = account("Bank", 0, "50", "0", USD, 1);
        // The currency is never touched on the form, yet acc_action is still 1 (USD) after the
        // save, so an edit keeps the stored currency instead of resetting it.
        AddAccountActivity form = open(editing(0, bank, "Bank", "50", "0"));
        assertEquals("Bank", ((EditText) form.findViewById(R.id.ad_ac_name)).getText().toString());
        type(form, R.id.ad_ac_name, "Main bank");
        type(form, R.id.ad_ac_init_balance, "75");
        save(form);
        assertEquals("Main bank", value("tab_accounts", "acc_name", bank));
        assertEquals("75", value("tab_accounts", "acc_balance", bank));
        assertEquals("1", value("tab_accounts", "acc_action", bank));
    }

    @Test
    public void editingATargetChangesItsGoalButLeavesAReachedOnesBalance() throws Exception {
        long car = account("Car", 1, "300", "1200", EUR, 1);
        // Only the goal field changes; the balance 300 sent in the extras is written back
        // unchanged.
        AddAccountActivity form = open(editing(1, car, "Car", "300", "1200"));
        type(form, R.id.ad_ac_init_target_bal, "1500");
        save(form);
        assertEquals("300", value("tab_accounts", "acc_balance", car));
        assertEquals("1500", value("tab_accounts", "acc_cur", car));

        // For Trip the balance field is disabled, and after a rename both the balance value and
        // the 800 goal stay as stored.
        long trip = account("Trip", 1, "-9284569", "800", EUR, 2);
        form = open(editing(1, trip, "Trip", "-9284569", "800"));
        EditText balance = form.findViewById(R.id.ad_ac_init_balance);
        assertFalse(balance.isEnabled());
        type(form, R.id.ad_ac_name, "Summer trip");
        save(form);
        assertEquals("Summer trip", value("tab_accounts", "acc_name", trip));
        assertEquals("-9284569", value("tab_accounts", "acc_balance", trip));
        assertEquals("800", value("tab_accounts", "acc_cur", trip));
    }

    @Test
    public void editingAnAutoParsingAccountShowsAndUpdatesItsSource() throws Exception {
        // Card is marked with acc_arch 1 and linked to an auto_accounts row with an alias, source
        // type 1, bank 2 and a source app.
        long card = account("Card", 0, "10", "0", EUR, 1);
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("acc_arch", 1);
        db().updateRow(v, card, "tab_accounts");
        insert("tab_auto_accounts", "auto_acc_acc_id", card, "auto_acc_acc_alias", "*1234", "auto_acc_source_type", 1,
                "auto_acc_bank", 2, "auto_acc_source_app", "com.bank.app");

        // as the list of auto-parsing accounts opens it
        AddAccountActivity form = open(new Intent().putExtra("type", 0).putExtra("change_id", (int) card)
                .putExtra("change_name", "Card").putExtra("change_auto", 1)
                .putExtra("change_balance", "10").putExtra("change_balance_target", 0));
        // The form shows the stored source: the switch is on, the alias is filled and the bank
        // spinner stands at position 2, the stored auto_acc_bank.
        assertTrue(((SwitchCompat) form.findViewById(R.id.switch_autotr)).isChecked());
        assertEquals("*1234", ((EditText) form.findViewById(R.id.ad_ac_auto_alias)).getText().toString());
        assertEquals(2, ((Spinner) form.findViewById(R.id.spinner4)).getSelectedItemPosition());
        // Only the alias changes; the save updates the existing auto row instead of adding one,
        // and it keeps the source app.
        type(form, R.id.ad_ac_auto_alias, "*9876");
        save(form);
        assertEquals(1, count("tab_auto_accounts"));
        assertEquals("*9876", value("tab_auto_accounts", "auto_acc_acc_alias", 1));
        assertEquals("com.bank.app", value("tab_auto_accounts", "auto_acc_source_app", 1));
    }

    @Test
    public void anAutoParsingAccountKeepsItsSource() throws Exception {
        AddAccountActivity form = open(new Intent().putExtra("type", -960));
        type(form, R.id.ad_ac_name, "Card");
        ((SwitchCompat) form.findViewById(R.id.switch_autotr)).setChecked(true);
        type(form, R.id.ad_ac_auto_alias, "*1234");
        ((Spinner) form.findViewById(R.id.spinner4)).setSelection(1);

        // The source-app row starts a picker with type 9, whose result carries a package and a
        // display name.
        form.findViewById(R.id.ad_auto_source_app).performClick();
        Intent apps = shadowOf(form).getNextStartedActivity();
        assertEquals(9, apps.getIntExtra("type", -1));
        shadowOf(form).receiveResult(apps, 777,
                new Intent().putExtra("new_source", "com.bank.app").putExtra("new_sourceName", "My bank"));

        // Saving sets acc_arch 1 on the new account and inserts its auto row, with spinner
        // position 1 stored as auto_acc_bank.
        save(form);
        assertEquals("1", value("tab_accounts", "acc_arch", 1));
        assertEquals("1", value("tab_auto_accounts", "auto_acc_acc_id", 1));
        assertEquals("*1234", value("tab_auto_accounts", "auto_acc_acc_alias", 1));
        assertEquals("1", value("tab_auto_accounts", "auto_acc_bank", 1));
        assertEquals("com.bank.app", value("tab_auto_accounts", "auto_acc_source_app", 1));
    }

    @Test
    public void saveIsRefusedWithoutANameAGoalOrTheAutoSource() {
        // The checks run one at a time, each stopping the save with a toast: a target first needs
        // a name, then a goal.
        AddAccountActivity form = open(new Intent().putExtra("type", -961));
        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        assertEquals(form.getString(R.string.str_warning_givename), ShadowToast.getTextOfLatestToast());
        type(form, R.id.ad_ac_name, "Car");
        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        assertEquals(form.getString(R.string.str_warning_amount), ShadowToast.getTextOfLatestToast());

        AddAccountActivity account = open(new Intent().putExtra("type", -960));
        type(account, R.id.ad_ac_name, "Card");
        ((SwitchCompat) account.findViewById(R.id.switch_autotr)).setChecked(true);
        // With auto-parsing on, an account needs an alias and then a source app.
        shadowOf(account).clickMenuItem(R.id.menu_transaction_done);
        assertEquals(form.getString(R.string.str_warning_name_uved), ShadowToast.getTextOfLatestToast());
        type(account, R.id.ad_ac_auto_alias, "*1234");
        shadowOf(account).clickMenuItem(R.id.menu_transaction_done);
        assertEquals(form.getString(R.string.str_warning_sourceapp), ShadowToast.getTextOfLatestToast());
        // No refused save finished a form or wrote an account.
        assertFalse(form.isFinishing() || account.isFinishing());
        assertEquals(0, count("tab_accounts"));
    }

    @Test
    public void theFreeTierStopsAtFiveAccountsAndTwoTargets() {
        // settings(true) switches the prefs to the free tier.
        settings(true);
        for (int i = 0; i < 5; i++) account("A" + i, 0, "0", "0", EUR, i);
        // With five accounts stored, opening the account form starts ShopActivity and finishes the
        // form at once.
        AddAccountActivity form = open(new Intent().putExtra("type", -960));
        assertEquals(ShopActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());

        // Targets are counted apart from the five accounts: with one target the target form still
        // opens, and with a second it finishes.
        account("T1", 1, "0", "10", EUR, 6);
        AddAccountActivity target = open(new Intent().putExtra("type", -961));
        assertFalse(target.isFinishing());
        account("T2", 1, "0", "10", EUR, 7);
        target = open(new Intent().putExtra("type", -961));
        assertTrue(target.isFinishing());
    }
}
