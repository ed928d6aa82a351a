/*
 * Binds a list of currencies to picker rows, each showing the currency's name resource, symbol,
 * code and a flag drawable found by a naming convention. Row views are recycled, and their child
 * views are cached in a tagged holder. Each item remembers its resolved flag id, so the resource
 * lookup is not repeated on every bind.
 */
package currency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualero.wimm.R;

import java.util.List;

public final class CurrencyAdapter extends BaseAdapter
{
	public Context context;
	public List<Currency2> currencies;
	public LayoutInflater inflater;

	/**
	 * The list is kept by reference, so changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	public CurrencyAdapter(Context context, List<Currency2> currencies)
	{
		this.context = context;
		this.currencies = currencies;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		Currency2 item = currencies.get(position);
		ViewHolder holder = null;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_currency_picker, null);
		}

		if (convertView != null)
		{
			if (convertView.getTag() == null)
			{ // initialize a ViewHolder only if it hasn't been cached before
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.currency_title);
				holder.symbolView = (TextView) convertView.findViewById(R.id.currency_symbol);
				holder.codeView = (TextView) convertView.findViewById(R.id.currency_code);
				holder.flagView = (ImageView) convertView.findViewById(R.id.currency_flag);
				convertView.setTag(holder);
			}
			else
			{ // reuse existing ViewHolder that was cached before
				holder = (ViewHolder) convertView.getTag();
			}
		}

		holder.titleView.setText(item.nameResId);
		holder.symbolView.setText(item.getSymbol());
		holder.codeView.setText(item.code);

		// Look up the flag drawable once and cache it on the item
		Context context = this.context;
		// A flagResId of -1 means not yet resolved; for example, code "USD" looks up drawable
		// "flag_usd" in this package. getIdentifier returns 0 when nothing matches, and that value
		// is stored too, so the lookup is not retried.
		if (item.flagResId == -1)
		{
			try
			{
				item.flagResId = context.getResources().getIdentifier("flag_" + item.code.toLowerCase(), "drawable", context.getPackageName());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				item.flagResId = -1;
			}
		}

		int resId = item.flagResId;
		if (resId != -1)
		{
			holder.flagView.setImageResource(resId);
		}

		return convertView;
	}

	@Override
	public final Object getItem(int position)
	{
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return 0;
	}

	@Override
	public final int getCount()
	{
		// The row count follows the shared list, which the picker's search refills.
		return currencies.size();
	}

	public static final class ViewHolder
	{
		public TextView titleView;
		public TextView symbolView;
		public TextView codeView;
		public ImageView flagView;
	}
}
