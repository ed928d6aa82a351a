/*
 * Handles a currency chosen in a picker. It stores the currency's numeric code as the budget
 * fragment's fixed-category currency, shows its symbol in the text view, and dismisses the picker.
 * BudgetSaveListener later reads the stored code when saving.
 */
package app.ui;

import android.widget.TextView;

import currency.Currency2;
import currency.CurrencyPickerDialog;
import currency.CurrencySelectionListener;

public final class CurrencySelectedCallback implements CurrencySelectionListener {
    public final BudgetFragment owner;
    public final TextView textView;
    public final CurrencyPickerDialog picker;

    public CurrencySelectedCallback(final BudgetFragment owner, final TextView textView,
                                    final CurrencyPickerDialog picker) {
        this.owner = owner;
        this.textView = textView;
        this.picker = picker;
    }

    @Override
    public final void onCurrencySelected(final Currency2 currency) {
        this.owner.fixedCatCurrency = currency.numericCode;
        this.textView.setText(currency.getSymbol());
        this.picker.dismissPicker();
    }
}
