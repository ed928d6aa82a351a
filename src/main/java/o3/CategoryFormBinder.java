package o3;

import com.qualero.wimm.AddCategoryActivity;

import currency.Currency2;
import currency.CurrencyPickerDialog;
import currency.CurrencySelectionListener;

import java.util.Map;
import java.util.Objects;

public final class CategoryFormBinder implements q3.b_2.a_2, CurrencySelectionListener {
    public final Object first;
    public final Object second;

    public CategoryFormBinder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Stores the chosen currency's numeric code on the activity and shows its symbol before
     * closing the picker.
     */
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

    @Override
    public final Object b() {
        q uploader = (q) this.first;
        @SuppressWarnings("unchecked")
        Map<String, Integer> payloads = (Map<String, Integer>) this.second;
        Objects.requireNonNull(uploader);

        // Each key is passed with its count under INVALID_PAYLOD. An empty map passes nothing, and
        // the result is always null.
        for (Map.Entry<String, Integer> entry : payloads.entrySet()) {
            int count = entry.getValue();
            uploader.i.a(count, k3.c_2.a_2.INVALID_PAYLOD, entry.getKey());
        }

        return null;
    }
}
