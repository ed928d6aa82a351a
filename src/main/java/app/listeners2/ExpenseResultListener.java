/*
 * Applies a currency picked in the picker dialog to the transaction screen. It marks the screen as
 * changed and shows the new symbol. It keeps the new currency only when the account and category
 * allow a change; otherwise it restores the old symbol and shows a notice. It then dismisses the
 * picker.
 */
package app.listeners2;

import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.qualero.wimm.R;
import com.qualero.wimm.main.TransactionActivity;

import currency.CurrencyPickerDialog;
import currency.CurrencySelectionListener;
import currency.Currency2;

/**
 * Listener to apply currency selections to transaction
 */
public final class ExpenseResultListener implements CurrencySelectionListener {
    // Parent activity
    public final TransactionActivity activity;

    // Parent
    public final CurrencyPickerDialog owner;

    public ExpenseResultListener(TransactionActivity activity, CurrencyPickerDialog owner) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public void onCurrencySelected(Currency2 currency2) {
        TransactionActivity activity = this.activity;
        CurrencyPickerDialog mCurrencyPickerDialog = owner;
        activity.hasChanges = true;
        SharedPreferences learnPrefs = activity.settingsPrefs;
        boolean adFree = learnPrefs.getBoolean("sets_advEnab", true);
        TextView currencyTextView = activity.currencyView;
        try {
            currencyTextView.setText(currency2.getSymbol());
        } catch (Exception e) {
        }

        // The new code is kept for a new transaction (changeId below zero). It is also kept when
        // the account is unchanged and either the category is unchanged or the type is not 7. For
        // example, type 7 with a different category reverts.
        if ((activity.oldAccountId == activity.accountId
                && (activity.oldCategoryId == activity.categoryId
                || activity.transactionType != 7))
                || activity.changeId < 0) {
            activity.currencyId = currency2.numericCode;
        } else {
            activity.currencyView.setText(Currency2.findByNumericCode(activity.currencyId).getSymbol());
            try {
                Toast.makeText(
                        activity, R.string.str_tr_kostil2, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }

        mCurrencyPickerDialog.dismissPicker();
    }
}
