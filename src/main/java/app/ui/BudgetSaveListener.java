/*
 * Saves a fixed budget amount for the category row the user clicked in the owning budget fragment,
 * when a dialog button is pressed. It parses the amount text, then updates the existing
 * fixed-category row or inserts a new one. If the amount or currency differs from the fragment's
 * stored values, it reloads the fragment's categories for its current date range. The scroll
 * position is captured first and restored after the reload, so the list keeps its place.
 */
package app.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.qualero.wimm.utils.CurrencyEditText;

import java.math.BigDecimal;

public final class BudgetSaveListener implements DialogInterface.OnClickListener {
    public final BudgetFragment owner;
    public final CurrencyEditText amountInput;

    public BudgetSaveListener(final BudgetFragment owner, final CurrencyEditText amountInput, final SQLiteDatabase database) {
        this.owner = owner;
        this.amountInput = amountInput;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The position is reset to 0 first, so the list returns to the top if the layout manager
        // is missing or not linear.
        this.owner.scrollPosition = 0;
        try {
            this.owner.scrollPosition =
                    ((LinearLayoutManager) this.owner.recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
        } catch (final Exception ex) {
        }

        BigDecimal budgetSum = BigDecimal.ZERO;

        try {
            // Spaces are removed before parsing, so "1 250.50" becomes 1250.50; empty or
            // unparseable text leaves the sum at zero.
            final String str_sum = this.amountInput.getText().toString().
                    replaceAll(" ", "");
            budgetSum = new BigDecimal(str_sum);
        } catch (final Exception ex) {
        }

        // This code is set by CurrencySelectedCallback when the user picks a currency.
        final int currency = this.owner.fixedCatCurrency;

        final int cBudgetId = this.owner.fixedBudgetId;
        final int cCategoryId = this.owner.adapter.getItem(this.owner.clickedPosition).accountId;
        final int cBudgetCatId = this.owner.fixedCatId;

        // A non-negative fixed-category id means a row already exists and is updated by that id; a
        // negative id means a new row is inserted.
        if (cBudgetCatId >= 0) {
            final ContentValues cForUpdate = new ContentValues();
            cForUpdate.put("cat_fbudget_sum", budgetSum.toString());
            cForUpdate.put("cat_fbudget_valute", currency);
            cForUpdate.put("cat_fbudget_cat_id", cCategoryId);
            cForUpdate.put("cat_fbudget_b_id", cBudgetId);
            this.owner.dbHelper.updateRow(cForUpdate, cBudgetCatId,
                    "tab_budgets_fixed_cats");
        } else {
            final ContentValues cForInsert = new ContentValues();
            cForInsert.put("cat_fbudget_sum", budgetSum.toString());
            cForInsert.put("cat_fbudget_valute", currency);
            cForInsert.put("cat_fbudget_cat_id", cCategoryId);
            cForInsert.put("cat_fbudget_b_id", cBudgetId);
            this.owner.dbHelper.insertRow(cForInsert,
                    "tab_budgets_fixed_cats");
        }

        // Reload the categories if the sum or the currency changed
        if (budgetSum.floatValue() != this.owner.budgetSum.floatValue()
                || this.owner.budgetCurrency != currency) {
            // Entries 0 and 1 of dateRange are the start and end. The reload happens only on a
            // change, and the sums are compared as floats, so 10.0 and 10.00 count as equal.
            final long dateRangeStart = this.owner.dateRange.get(0).longValue();
            final long dateRangeEnd = this.owner.dateRange.get(1).longValue();

            this.owner.loadCategories(dateRangeStart, dateRangeEnd,
                    this.owner.sectionNumber, this.owner.getView());
            this.owner.recyclerView.scrollToPosition(this.owner.scrollPosition);
        }
    }
}
