/*
 * Handles a currency chosen in the picker dialog: it saves its numeric code as the main currency
 * setting, closes the picker, then shows the currency's display name in the fragment's currency
 * text view.
 */
package app.setup;

import app.budget.SettingsPrefs;

import currency.Currency2;
import currency.CurrencyPickerDialog;
import currency.CurrencySelectionListener;

public final class CurrencyChangeListener implements CurrencySelectionListener {

    public final CurrencyFragment fragment;
    public final CurrencyPickerDialog host;

    public CurrencyChangeListener(CurrencyFragment fragment,
                                  CurrencyPickerDialog host) {
        this.fragment = fragment;
        this.host = host;
    }

    @Override
    public final void onCurrencySelected(Currency2 currency) {
        final CurrencyFragment fragment;
        final CurrencyPickerDialog host;

        fragment = this.fragment;
        host = this.host;
        // ExpenseSetupFragment reads this numeric code back and looks it up with findByNumericCode
        // to show the symbol.
        SettingsPrefs.setCurrencyMain(currency.numericCode);
        host.dismissPicker();
        fragment.currencyView.setText(currency.getDisplayName(fragment.getContext()));
    }
}
