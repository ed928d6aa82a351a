/*
 * Forwards a tapped picker row to the picker's selection listener and does nothing if none is set;
 * the row position indexes filteredCurrencies, the list the adapter is showing.
 */
package currency;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener implements AdapterView.OnItemClickListener
{
	public final CurrencyPickerDialog picker;

	public ItemClickListener(CurrencyPickerDialog picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (picker.selectionListener != null)
		{
			Currency2 currency = picker.filteredCurrencies.get(position);
			picker.selectionListener.onCurrencySelected(currency);
		}
	}
}
