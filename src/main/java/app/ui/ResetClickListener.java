/*
 * On a dialog click, records the budget list's scroll position, then saves a zero budget in the
 * fragment's fixed category currency to the given database.
 */
package app.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.math.BigDecimal;

public final class ResetClickListener implements DialogInterface.OnClickListener {
    public final BudgetFragment host;
    public final SQLiteDatabase database;

    public ResetClickListener(BudgetFragment host, SQLiteDatabase database) {
        this.host = host;
        this.database = database;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // If the layout manager is absent or is not a LinearLayoutManager, the saved position
            // falls back to 0.
            host.scrollPosition = ((LinearLayoutManager) host.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } catch (Exception e) {
            host.scrollPosition = 0;
        }
        host.saveCategoryBudget(new BigDecimal("0"), host.fixedCatCurrency, database);
    }
}
