/*
 * Exercises the category form. It creates an expense category with a sum, currency, colour and
 * icon, and renames one and changes its budget; a changed budget leaves the previous value as a
 * row in tab_budgets. It also saves a debt, whose return date is stored as millis in the budget
 * column, and shows that with settings(true) and three debts the debt form sends the user to the
 * shop. The helpers type into fields, save through the done menu item and wait for the form to
 * finish, and read a category's stored budget.
 */
package com.qualero.wimm;

import static com.qualero.wimm.AccountScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualero.wimm.premium.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import currency.CurrencyPickerDialog;

@RunWith(RobolectricTestRunner.class)
public class AddCategoryActivityTest {

    @Before
    public void prefs() {
        settings(false);
    }

    static void type(AddCategoryActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static void save(AddCategoryActivity form) throws InterruptedException {
        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        // Blocks until the form reports finishing, so the database reads that follow see what the
        // save wrote.
        waitFor(form::isFinishing);
    }

    static String budgetOf(long categoryId) {
        return firstValue("select budget_sum from tab_budgets where budget_cat_id = ?", categoryId);
    }

    @Test
    public void createsAnExpenseCategoryWithBudgetIconColourAndCurrency() throws Exception {
        category("Food", 0, "0", 4);
        AddCategoryActivity form = start(AddCategoryActivity.class, new Intent().putExtra("type", 0));
        type(form, R.id.ad_ca_name, "Pets");
        type(form, R.id.ad_ca_init_budget, "1 500");

        form.findViewById(R.id.tvCurrency).performClick();
        // Idling the main looper lets the currency picker fragment attach under its tag before the
        // test looks it up.
        ShadowLooper.idleMainLooper();
        ((CurrencyPickerDialog) form.getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER"))
                .listView.performItemClick(null, 1, 1); // USD
        // The picker's choice is applied on the main looper; after it the field shows "$" and the
        // saved row has cat_valute 1.
        ShadowLooper.idleMainLooper();
        assertEquals("$", ((TextView) form.findViewById(R.id.tvCurrency)).getText().toString());

        RecyclerView colours = form.findViewById(R.id.colorsrecycler);
        row(colours, 2).performClick();

        form.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), chooser.getComponent().getClassName());
        // The icon chooser gets the form's own type, 0 for an expense.
        assertEquals(0, chooser.getIntExtra("type", -1));
        shadowOf(form).receiveResult(chooser, 777, new Intent().putExtra("new_icon", R.drawable.cat_ic_pets_24px));

        save(form);
        assertEquals(777, shadowOf(form).getResultCode());
        assertEquals("Pets", value("tab_categories", "cat_name", 2));
        assertEquals("0", value("tab_categories", "cat_type", 2));
        assertEquals("1500", value("tab_categories", "cat_cur_budget", 2));
        assertEquals("5", value("tab_categories", "cat_order", 2));
        assertEquals("#E91E63", value("tab_categories", "cat_color", 2));
        assertEquals("1", value("tab_categories", "cat_valute", 2));
        assertEquals("cat_ic_pets_24px", value("tab_categories", "cat_icon", 2));
        // a zero budget for the month before
        assertEquals("0", budgetOf(2));
    }

    @Test
    public void editingTheBudgetKeepsTheOldOneForThePreviousMonth() throws Exception {
        // Food starts with the budget "100", which the second save moves into tab_budgets.
        long food = category("Food", 0, "100", 1);
        Intent edit = new Intent().putExtra("type", 0).putExtra("change_id", (int) food);
        AddCategoryActivity form = start(AddCategoryActivity.class, edit);
        // In edit mode the form is filled from the stored row.
        assertEquals("Food", ((EditText) form.findViewById(R.id.ad_ca_name)).getText().toString());
        type(form, R.id.ad_ca_name, "Groceries");
        save(form);
        // the same budget: no budget row
        assertEquals("Groceries", value("tab_categories", "cat_name", food));
        assertEquals(null, budgetOf(food));

        // The same edit intent is used again, now changing only the budget.
        form = start(AddCategoryActivity.class, edit);
        type(form, R.id.ad_ca_init_budget, "200");
        save(form);
        assertEquals("Groceries", value("tab_categories", "cat_name", food));
        assertEquals("200", value("tab_categories", "cat_cur_budget", food));
        // The old value, 100, now sits in tab_budgets, while the category holds the new 200.
        assertEquals("100", budgetOf(food));
    }

    @Test
    public void aDebtKeepsItsReturnDate() throws Exception {
        AddCategoryActivity form = start(AddCategoryActivity.class, new Intent().putExtra("type", 2));
        type(form, R.id.ad_ca_name, "Loan to Ann");
        form.findViewById(R.id.ad_ca_debt_date).performClick();
        // Tapping the debt date field opens the platform date picker, the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2030, Calendar.MARCH, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Lets the date set by the positive button reach the form before it is saved.
        ShadowLooper.idleMainLooper();
        save(form);

        // A debt finishes with action 98 in its result intent.
        assertEquals(98, shadowOf(form).getResultIntent().getIntExtra("action", 0));
        assertEquals("2", value("tab_categories", "cat_type", 1));
        Calendar date = Calendar.getInstance();
        // For a debt, cat_cur_budget holds the return date in millis rather than an amount.
        date.setTimeInMillis(Long.parseLong(value("tab_categories", "cat_cur_budget", 1)));
        assertEquals(2030, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(15, date.get(Calendar.DAY_OF_MONTH));

        AddCategoryActivity edit = start(AddCategoryActivity.class,
                new Intent().putExtra("type", 2).putExtra("change_id", 1));
        // Reopening the debt shows the stored date. The test checks only the start of the label.
        assertTrue(((TextView) edit.findViewById(R.id.ad_ca_debt_date)).getText().toString().startsWith("15 Mar 2030"));
    }

    @Test
    public void theFreeTierStopsAtThreeDebts() {
        settings(true);
        // Three debts already exist before either form is opened.
        for (int i = 0; i < 3; i++) category("Debt" + i, 2, "-1", i);
        AddCategoryActivity expense = start(AddCategoryActivity.class, new Intent().putExtra("type", 0));
        // An expense form under the same settings opens without starting another screen.
        assertEquals(null, shadowOf(expense).getNextStartedActivity());
        AddCategoryActivity debt = start(AddCategoryActivity.class, new Intent().putExtra("type", 2));
        assertEquals(ShopActivity.class.getName(), shadowOf(debt).getNextStartedActivity().getComponent().getClassName());
        // The debt form instead opens ShopActivity and finishes itself.
        assertTrue(debt.isFinishing());
    }
}
