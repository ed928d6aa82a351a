/*
 * Links the currency picker to the account form. On a pick, it shows the currency's localized name
 * in currencyView, stores the Currency2 on the activity, then closes the picker.
 */
package app.listeners;

import com.qualero.wimm.AddAccountActivity;

import currency.Currency2;
import currency.CurrencyPickerDialog;

public final class CurrencySelectionListener
        implements currency.CurrencySelectionListener {
    public final AddAccountActivity activity;
    public final CurrencyPickerDialog picker;
    public CurrencySelectionListener(AddAccountActivity activity,
    CurrencyPickerDialog picker) {
        this.activity = activity;
        this.picker = picker;
    }
    @Override
    public void onCurrencySelected(Currency2 aCurrency) {

        this.activity.currencyView.setText(aCurrency.getDisplayName(activity.getApplicationContext()));
        this.activity.currency = aCurrency; 

        picker.dismissPicker();

    }
}
