/*
 * Handles a currency pick for an AddCategoryActivity, where first is the activity and second the
 * picker dialog. On selection it stores the currency's numeric code in currencyId, shows its
 * symbol in currencyView and dismisses the picker.
 */
package o3;

import com.qualero.wimm.AddCategoryActivity;

import currency.Currency2;
import currency.CurrencyPickerDialog;
import currency.CurrencySelectionListener;

import java.util.Objects;

public final class CategoryFormBinder implements CurrencySelectionListener {
    public final Object first;
    public final Object second;

    public CategoryFormBinder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onCurrencySelected(Currency2 currency) {
        AddCategoryActivity activity = (AddCategoryActivity) this.first;
        CurrencyPickerDialog picker = (CurrencyPickerDialog) this.second;
        int defaultType = AddCategoryActivity.DEFAULT_TYPE;
        Objects.requireNonNull(activity);
        activity.currencyId = currency.numericCode;
        activity.currencyView.setText(currency.getSymbol());
        picker.dismissPicker();
    }
}
