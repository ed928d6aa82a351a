/*
 * Turns a confirmed dialog into an auto-categorisation rule for the transaction at index in the
 * history adapter. It stores the rule and recategorises that transaction. It then scans
 * transactions held in two fixed category ids and moves those whose cleaned autocode and account
 * match the rule into the chosen category. Afterwards it clears the tag selection and reloads the
 * screen; with no category chosen it only shows a toast.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;

import java.math.BigDecimal;

public final class HistoryAutoRuleDialogListener implements DialogInterface.OnClickListener {
    public final HistoryActivity activity;
    /**
     * Position in activity.adapter of the transaction the rule is built from; it is read again on
     * each click.
     */
    public final int index;

    public HistoryAutoRuleDialogListener(HistoryActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HistoryActivity activity = this.activity;
        int index=this.index;
        // A negative categoryId means no category is selected, and nothing is written to the
        // database.
        if (activity.categoryId >= 0) {
            ContentValues cv = new ContentValues();
            BigDecimal amount = activity.adapter.getItem(index).amount;
            String desc = activity.adapter.getItem(index).autoCode.replaceAll("\\(Авто\\) ", "");
            int transType = 0;
            // Zero counts as type 1: an amount of -250 gives type 0, while 0 or 1200 give type 1.
            if (amount.floatValue() >= 0)
                transType = 1;
            cv.put("autotr_type", transType);
            cv.put("autotr_alias", desc);
            // -10 makes the rule apply to any account
            int accoutId = -10;
            if (activity.checkBox.isChecked())
                accoutId = activity.actionAccountId;
            cv.put("autotr_acc_id", accoutId);
            cv.put("autotr_cat_id", activity.categoryId);
            String lin = activity.selectionIds;
            cv.put("autotr_tag_line", lin);
            activity.dbHelper.insertRow(cv, "tab_auto_transactions");
            ContentValues cv4 = new ContentValues();
            cv4.put("tr_cat_id", activity.categoryId);
            cv4.put("tr_hash", lin);
            // The clicked transaction is updated directly by its id, with the tag line stored in
            // tr_hash.
            activity.dbHelper.updateRow(cv4, activity.adapter.getItem(index).id, "tab_transactions");
            activity.setResult(777);
            int accountF = accoutId;
            int category = activity.categoryId;
            SQLiteDatabase dba = activity.dbHelper.getReadableDatabase();
            Cursor cursor;
            cursor = dba.query("tab_transactions", null, "tr_cat_id IN(-990345, -990347)", null, null, null, null);
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                cursor.getColumnIndex("tr_date");
                cursor.getColumnIndex("tr_sum");
                cursor.getColumnIndex("tr_comment");
                int autolabelIndex = cursor.getColumnIndex("tr_autocode");
                cursor.getColumnIndex("tr_ttype");
                int accountIndex = cursor.getColumnIndex("tr_acc_id");
                cursor.getColumnIndex("tr_cat_id");
                cursor.getColumnIndex("tr_valute");
                do {
                    String autolabel = cursor.getString(autolabelIndex);
                    // A null autocode is read as an empty string, so the comparison below never
                    // calls equals on null.
                    if (autolabel != null)
                        autolabel = autolabel.replaceAll("\\(Авто\\) ", "");
                    else
                        autolabel = "";
                    int id4 = cursor.getInt(idIndex);
                    // && binds before ||, so a row matches when its alias equals desc and either
                    // the rule covers any account or the row's tr_acc_id equals the chosen
                    // account.
                    if (accountF == -10 && autolabel.equals(desc) || accountF == cursor.getInt(accountIndex) && autolabel.equals(desc)) {
                        ContentValues cv3 = new ContentValues();
                        cv3.put("tr_cat_id", category);
                        cv3.put("tr_hash", lin);
                        activity.dbHelper.updateRow(cv3, id4, "tab_transactions");
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Clearing selectionIds keeps this rule's tags out of the next rule built on this
            // screen.
            activity.selectionIds = "";
            activity.reloadFromLayout();
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.select_category, Toast.LENGTH_SHORT).show();
        }
    }
}
