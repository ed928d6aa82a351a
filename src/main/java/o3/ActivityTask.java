/*
 * Saves the account form of an AddAccountActivity into the tab_accounts table, then closes the
 * screen. run first picks the account color from the palette and reads the name, balance and
 * target fields. It then either inserts a new row when changeId is -1 or updates the row with that
 * id when changeId is zero or more. Type 0 accounts with the auto switch on also get a linked row
 * in tab_auto_accounts, and type 1 rows carry a target amount, a transfer flag and a description.
 * Result code 777 is set according to changeHistory, and finish is posted to the UI thread as the
 * last step.
 */
package o3;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.R;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Expects an AddAccountActivity and saves its account form, then finishes it.
 */
public final class ActivityTask implements Runnable {
    /**
     * Every value reaches the same default branch of run, so the mode does not change what is
     * saved.
     */
    public final int mode;
    /**
     * Cast to AddAccountActivity in run; any other type makes the cast throw ClassCastException
     * before anything is saved.
     */
    public final Object target;

    public ActivityTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                AddAccountActivity activity = (AddAccountActivity) this.target;
                int zero = AddAccountActivity.zero;
                Objects.requireNonNull(activity);
                // Fallback used when no palette item is enabled; the chosen value is stored as
                // acc_realid in both the insert and the update paths.
                int color = ContextCompat.getColor(activity, R.color.catAcc);

                // the last selected palette entry overrides the default account color
                for (int i = 0; i < activity.colorAdapter.palette.items.size(); i++) {
                    if (activity.colorAdapter.palette.items.get(i).enabled) {
                        color = activity.colorAdapter.palette.items.get(i).count;
                    }
                }

                // The same checkbox is read again when a type 1 insert decides acc_tar_tran, so
                // the state set just below feeds that branch.
                CheckBox transferCheck = (CheckBox) activity.findViewById(R.id.chk_tranto);
                try {
                    LinearLayout transferRow = (LinearLayout) activity.findViewById(R.id.istro);
                    // With tarTran equal to -10 the box is checked and the row is hidden with
                    // View.GONE (8), and a hidden row later keeps acc_tar_tran out of the insert.
                    // A missing view only causes the exception to be swallowed, so the save
                    // continues.
                    if (activity.tarTran == -10) {
                        transferCheck.setChecked(true);
                        transferRow.setVisibility(8);
                    }
                } catch (Exception ignored) {
                }

                // -1 means a new account, and zero or more is the id of the row to update; any
                // other negative value writes nothing but still reaches the result and finish
                // steps below.
                int changeId = activity.changeId;
                if (changeId == -1) {
                    // The new acc_order is one past the highest acc_order in tab_accounts. With
                    // no rows, lastOrder is 0 and the order becomes 1.
                    Cursor cursor = activity.dbHelper.getReadableDatabase()
                            .query("tab_accounts", null, null, null, null, null, "acc_order DESC", "1");
                    // The query is sorted descending and limited to one row, so the first row
                    // holds the current maximum; for example, orders 1, 2 and 5 give lastOrder 5
                    // and a new order of 6.
                    int lastOrder = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("acc_order")) : 0;
                    cursor.close();

                    BigDecimal balance;
                    try {
                        // Spaces are stripped before parsing, so "1 250.75" becomes 1250.75; text
                        // that still fails to parse, such as letters, saves a zero balance instead
                        // of aborting the save.
                        balance = new BigDecimal(activity.balanceView.getText().toString().replaceAll(" ", ""));
                    } catch (Exception e) {
                        balance = BigDecimal.ZERO;
                    }
                    BigDecimal targetBalance;
                    try {
                        // Parsed the same way; only the type 1 branch stores it, as acc_cur.
                        targetBalance = new BigDecimal(activity.targetBalanceView.getText().toString().replaceAll(" ", ""));
                    } catch (Exception e) {
                        targetBalance = BigDecimal.ZERO;
                    }

                    ContentValues values = new ContentValues();
                    values.put("acc_name", activity.nameView.getText().toString());
                    int type = activity.type;
                    // Type 0 stores the typed balance, while type 1 always starts at a balance of
                    // "0" with the typed amount in acc_cur; any other type stores neither column.
                    if (type == 0) {
                        values.put("acc_balance", balance.toString());
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("item_name", activity.nameView.getText().toString());
                            bundle.putString("value", balance.toString());
                            // Analytics errors are caught, so a logging failure does not stop the
                            // insert.
                            FirebaseAnalytics.getInstance(activity).logEvent("account_created", bundle);
                        } catch (Exception ignored) {
                        }
                    } else if (type == 1) {
                        values.put("acc_balance", "0");
                        values.put("acc_cur", targetBalance.toString());
                        try {
                            // The transfer flag is written only while the row is visible:
                            // unchecked gives 1 and checked gives -1, and a hidden row leaves the
                            // column unset.
                            if (((LinearLayout) activity.findViewById(R.id.istro)).getVisibility() != 8) {
                                if (!transferCheck.isChecked()) {
                                    values.put("acc_tar_tran", 1);
                                } else {
                                    values.put("acc_tar_tran", -1);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        // An empty description is skipped on insert.
                        if (activity.descEdit.getText().length() > 0) {
                            values.put("acc_description", activity.descEdit.getText().toString());
                        }
                        try {
                            Bundle bundle = new Bundle();
                            FirebaseAnalytics.getInstance(activity).logEvent("target_created", bundle);
                        } catch (Exception ignored) {
                        }
                    }

                    values.put("acc_order", lastOrder + 1);
                    values.put("acc_type", activity.type);
                    values.put("acc_icon", activity.getResources().getResourceEntryName(activity.iconRes));
                    // acc_action holds the currency numeric code, both here and in the update
                    // path.
                    values.put("acc_action", activity.currency.numericCode);
                    values.put("acc_counting", activity.counting);
                    values.put("acc_realid", color);
                    values.put("acc_arch", activity.autoSwitch.isChecked() ? 1 : 0);
                    // The returned row id links the auto-account row below, so this insert has to
                    // come before it.
                    long accountId = activity.dbHelper.insertRow(values, "tab_accounts");

                    SharedPreferences preferences = activity.getSharedPreferences("SettingsData", 0);
                    // Mode 0 is MODE_PRIVATE. The two flags are written only while set_swaplerr is
                    // unset, so only the first insert changes them and later inserts skip this
                    // block.
                    if (!preferences.getBoolean("set_swaplerr", false)) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("set_swaplerr", true);
                        editor.putBoolean("set_swapled_acc_show", true);
                        editor.apply();
                    }

                    // Only type 0 accounts with the switch on get a tab_auto_accounts row, keyed
                    // by the new accountId.
                    if (activity.type == 0 && activity.autoSwitch.isChecked()) {
                        ContentValues autoValues = new ContentValues();
                        autoValues.put("auto_acc_acc_id", accountId);
                        autoValues.put("auto_acc_acc_alias", activity.aliasEdit.getText().toString());
                        autoValues.put("auto_acc_bank", activity.bankSpinner.getSelectedItemPosition());
                        autoValues.put("auto_acc_source_type", activity.autoTypeSpinner.getSelectedItemPosition());
                        autoValues.put("auto_acc_source_app", activity.sourceApp);
                        activity.dbHelper.insertRow(autoValues, "tab_auto_accounts");
                    }

                    // changeHistory 1 returns the saved values to the caller with result code 777;
                    // new_balance is the parsed value, so unparseable text is reported as "0".
                    if (activity.changeHistory == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("new_name", activity.nameView.getText().toString());
                        intent.putExtra("new_balance", balance.toString());
                        intent.putExtra("new_vlt", activity.currency.numericCode);
                        intent.putExtra("new_icon", activity.iconRes);
                        intent.putExtra("new_color", activity.colorHex);
                        activity.setResult(777, intent);
                    }
                } else if (changeId >= 0) {
                    String name = activity.nameView.getText().toString();
                    BigDecimal balance;
                    try {
                        balance = new BigDecimal(activity.balanceView.getText().toString().replaceAll(" ", ""));
                    } catch (Exception e) {
                        balance = BigDecimal.ZERO;
                    }
                    BigDecimal targetBalance;
                    try {
                        targetBalance = new BigDecimal(activity.targetBalanceView.getText().toString().replaceAll(" ", ""));
                    } catch (Exception e) {
                        targetBalance = BigDecimal.ZERO;
                    }
                    // The switch state is stored as acc_arch here and also decides the
                    // auto-account step below.
                    int archived = activity.autoSwitch.isChecked() ? 1 : 0;

                    // a disabled balance field is marked with a sentinel and its balance is not written
                    BigDecimal balanceMarker = new BigDecimal("0");
                    try {
                        // isEnabled is checked inside try, so a failure keeps the marker at zero
                        // and the balance is still written.
                        if (!activity.balanceView.isEnabled()) {
                            balanceMarker = new BigDecimal("-9284569");
                        }
                    } catch (Exception ignored) {
                    }

                    ContentValues values = new ContentValues();
                    values.put("acc_name", name);
                    values.put("acc_arch", archived);
                    values.put("acc_icon", activity.getResources().getResourceEntryName(activity.iconRes));
                    // -9284569 fits exactly in a float, so floatValue equals -9.284569E06F only
                    // when the marker was set, and in that case acc_balance is left out of the
                    // update.
                    if (balanceMarker.floatValue() != -9.284569E06F) {
                        values.put("acc_balance", balance.toString());
                    }
                    values.put("acc_action", activity.currency.numericCode);
                    values.put("acc_counting", activity.counting);
                    values.put("acc_realid", color);
                    // acc_type and acc_order are not part of this update.
                    activity.dbHelper.updateRow(values, activity.changeId, "tab_accounts");

                    // A second update on the same row adds the target fields; when the balance
                    // field is disabled, acc_cur is left out and acc_tar_tran is set to -1
                    // instead.
                    if (activity.type == 1) {
                        ContentValues targetValues = new ContentValues();
                        if (balanceMarker.floatValue() != -9.284569E06F) {
                            targetValues.put("acc_cur", targetBalance.toString());
                        } else {
                            targetValues.put("acc_tar_tran", -1);
                        }
                        // Unlike the insert path, the description is written here even when it is
                        // empty.
                        targetValues.put("acc_description", activity.descEdit.getText().toString());
                        activity.dbHelper.updateRow(targetValues, activity.changeId, "tab_accounts");
                    }

                    if (activity.type == 0 && activity.autoSwitch.isChecked()) {
                        // A result above -1 is the id of the existing auto-account row, which is
                        // updated; otherwise a new row is inserted that points at changeId. With
                        // the switch off, nothing in tab_auto_accounts is touched.
                        int autoAccountId = activity.loadAutoAccount(activity.changeId, 1);
                        if (autoAccountId > -1) {
                            ContentValues autoValues = new ContentValues();
                            autoValues.put("auto_acc_acc_alias", activity.aliasEdit.getText().toString());
                            autoValues.put("auto_acc_bank", activity.bankSpinner.getSelectedItemPosition());
                            autoValues.put("auto_acc_source_type", activity.autoTypeSpinner.getSelectedItemPosition());
                            autoValues.put("auto_acc_source_app", activity.sourceApp);
                            activity.dbHelper.updateRow(autoValues, autoAccountId, "tab_auto_accounts");
                        } else {
                            ContentValues autoValues = new ContentValues();
                            autoValues.put("auto_acc_acc_id", activity.changeId);
                            autoValues.put("auto_acc_acc_alias", activity.aliasEdit.getText().toString());
                            autoValues.put("auto_acc_bank", activity.bankSpinner.getSelectedItemPosition());
                            autoValues.put("auto_acc_source_type", activity.autoTypeSpinner.getSelectedItemPosition());
                            autoValues.put("auto_acc_source_app", activity.sourceApp);
                            activity.dbHelper.insertRow(autoValues, "tab_auto_accounts");
                        }
                    }

                    if (activity.changeHistory == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("new_name", activity.nameView.getText().toString());
                        // With the balance field disabled, the caller receives the marker string
                        // in place of a balance.
                        if (balanceMarker.floatValue() != -9.284569E06F) {
                            intent.putExtra("new_balance", balance.toString());
                        } else {
                            intent.putExtra("new_balance", "-9284569");
                        }
                        intent.putExtra("new_description", activity.descEdit.getText().toString());
                        intent.putExtra("new_vlt", activity.currency.numericCode);
                        intent.putExtra("new_icon", activity.iconRes);
                        intent.putExtra("new_color", activity.colorHex);
                        activity.setResult(777, intent);
                    }
                }

                // changeHistory 0 still reports 777, but with no extras; any value other than 0 or
                // 1 sets no result in this method.
                if (activity.changeHistory == 0) {
                    activity.setResult(777, new Intent());
                }

                // finish is posted to the UI thread, so it runs there whichever thread executes
                // this task.
                activity.runOnUiThread(() -> {
                    activity.finish();
                });
                return;
            }
        }
    }
}
