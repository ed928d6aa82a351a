/*
 * When a currency is picked, stores its numeric code on the budget fragment as the fixed category
 * currency, shows its symbol in the balance label, and closes the picker, in that order.
 */
package app.ui;

import android.widget.TextView;

import currency.Currency2;
import currency.CurrencyPickerDialog;
import currency.CurrencySelectionListener;

public final class BalanceUpdateListener implements CurrencySelectionListener {
    public final BudgetFragment host;
    public final TextView balanceLabel;
    public final CurrencyPickerDialog picker;

    public BalanceUpdateListener(BudgetFragment host, TextView balanceLabel, CurrencyPickerDialog picker) {
        this.host = host;
        this.balanceLabel = balanceLabel;
        this.picker = picker;
    }

    @Override
    public final void onCurrencySelected(Currency2 currency) {
        host.fixedCatCurrency = currency.numericCode;
        balanceLabel.setText(currency.getSymbol());
        picker.dismissPicker();
    }
}
