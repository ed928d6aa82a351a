/*
 * Drives the budget form under Robolectric. The first test chooses a period and a sum, tries to
 * save without a category, then picks one through the archive picker and saves; it reads the new
 * row back from tab_budgets. The second opens the form for an existing budget through change_
 * extras and checks that saving rewrites that row. Both expect the form to finish with result code
 * 777.
 */
package com.qualero.wimm;

import static com.qualero.wimm.AccountScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AddBugetActivityTest {

    @Before
    public void prefs() {
        // Each test starts from the same preferences, so behaviour that depends on them matches
        // across runs.
        settings(false);
    }

    @Test
    public void addsABudgetForTheChosenCategoryAndThisWeek() throws Exception {
        long salary = category("Salary", 1, "0", 1);
        AddBugetActivity form = start(AddBugetActivity.class, new Intent());
        ((Spinner) form.findViewById(R.id.spinner3)).setSelection(1);
        ((EditText) form.findViewById(R.id.ad_bg_init_budget)).setText("300");

        // no period yet: nothing happens; no category: a warning
        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(1);
        // With only the sum set, this first save does nothing. This second one, with a period
        // chosen, shows the category warning instead of saving.
        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        assertEquals(form.getString(R.string.str_warning_cat), ShadowToast.getTextOfLatestToast());
        // The warning leaves the form open, so the later save can still complete.
        assertFalse(form.isFinishing());

        form.findViewById(R.id.ad_bg_cat).performClick();
        // Tapping the category field opens the archive screen as a picker with type 1.
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(ArchievesActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("type", -1));
        // The result imitates that picker: the category id as an int under new_id and its name
        // under new_name.
        shadowOf(form).receiveResult(picker, 777, new Intent().putExtra("new_id", (int) salary).putExtra("new_name", "Salary"));

        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        // Period, sum and category are all set now, so saving finishes the form.
        waitFor(form::isFinishing);
        assertEquals(777, shadowOf(form).getResultCode());
        assertEquals(String.valueOf(salary), value("tab_budgets", "budget_cat_id", 1));
        assertEquals("300", value("tab_budgets", "budget_sum", 1));
        // Checks that the stored week contains the current moment. budget_from is midnight on or
        // before now, and budget_to is exactly seven days later and after now. For example, a
        // start at 00:00 on day D gives an end at 00:00 on day D+7.
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(Long.parseLong(value("tab_budgets", "budget_from", 1)));
        long now = System.currentTimeMillis();
        assertTrue(from.getTimeInMillis() <= now);
        assertEquals(0, from.get(Calendar.HOUR_OF_DAY));
        from.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(from.getTimeInMillis(), Long.parseLong(value("tab_budgets", "budget_to", 1)));
        assertTrue(now < from.getTimeInMillis());
    }

    @Test
    public void editingABudgetWritesTheNewSumForTheShownCategory() throws Exception {
        long food = category("Food", 0, "0", 1);
        long budget = insert("tab_budgets", "budget_cat_id", (int) food, "budget_sum", "100");
        // change_id, change_name and change_balance put the form into edit mode for the inserted
        // budget.
        AddBugetActivity form = start(AddBugetActivity.class, new Intent().putExtra("change_id", (int) budget)
                .putExtra("change_name", "Food").putExtra("change_balance", "100"));
        ((EditText) form.findViewById(R.id.ad_bg_init_budget)).setText("450");
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(2);

        shadowOf(form).clickMenuItem(R.id.menu_transaction_done);
        waitFor(form::isFinishing);
        assertEquals(777, shadowOf(form).getResultCode());
        // The single row keeps its id and category and now holds 450, so the save updated the row
        // rather than adding one.
        assertEquals(budget + " " + food + " 450", query("select _id, budget_cat_id, budget_sum from tab_budgets"));
    }
}
