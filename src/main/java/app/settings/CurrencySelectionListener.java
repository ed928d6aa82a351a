package app.settings;

import com.qualero.wimm.settings.SettingsActivity;

import app.budget.SettingsPrefs;

import currency.Currency2;
import currency.CurrencyPickerDialog;

/**
 * Base currency picked in the settings: it is stored as the main currency, shown on the row, and
 * the picker closes.
 */
public final class CurrencySelectionListener implements currency.CurrencySelectionListener {
    public final SettingsActivity activity;
    public final CurrencyPickerDialog picker;

    public CurrencySelectionListener(SettingsActivity activity, CurrencyPickerDialog picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onCurrencySelected(Currency2 currency) {
        activity.currencyMain = currency.numericCode;
        SettingsPrefs.setCurrencyMain(currency.numericCode);
        activity.baseCurrencyTitle.setText(currency.getDisplayName(activity));
        picker.dismissPicker();
    }
}
