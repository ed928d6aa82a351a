/*
 * On each click, builds a new currency picker and shows it through the budget fragment's parent
 * fragment manager. The picker's selection goes to a BalanceUpdateListener, which is given the
 * fragment, the target text view and the picker itself.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import currency.CurrencyPickerDialog;

public final class CurrencyPickerClickListener implements View.OnClickListener {
    public final BudgetFragment owner;
    public final TextView textView;

    public CurrencyPickerClickListener(final BudgetFragment owner, final TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public final void onClick(final View view) {
        final var picker = CurrencyPickerDialog.newInstance();
        picker.selectionListener = new BalanceUpdateListener(this.owner, this.textView, picker);
        picker.show(this.owner.getParentFragmentManager(), "CURRENCY_PICKER");
    }
}
