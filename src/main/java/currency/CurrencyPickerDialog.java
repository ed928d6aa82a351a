/*
 * Shows a searchable currency list as a dialog or as an embedded fragment. The constructor copies
 * the shared currency catalogue into allCurrencies. onCreateView builds the list, hands
 * filteredCurrencies to the adapter, and wires item clicks and search-field edits. Each edit runs
 * search, which refills that same filteredCurrencies list in place, so the adapter and
 * ItemClickListener see the same positions. The chosen currency goes to selectionListener, which
 * the caller sets.
 */
package currency;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.qualero.wimm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CurrencyPickerDialog extends DialogFragment
{
	public EditText searchField;
	public ListView listView;
	public CurrencyAdapter adapter;
	public CurrencySelectionListener selectionListener;

	/**
	 * Currency Items with names
	 */
	public ArrayList<Currency2> allCurrencies = new ArrayList<>();
	public ArrayList<Currency2> filteredCurrencies = new ArrayList<>();

	public static final int NO_POSITION = 0;

	/**
	 * Construct object
	 */

	public static CurrencyPickerDialog newInstance()
	{
		CurrencyPickerDialog d = new CurrencyPickerDialog();

		d.setStyle(0, R.style.CustomDialog);

		Bundle a = new Bundle();
		// onCreateView reads this key back to set the title.
		a.putString("dialogTitle", "Select Currency");
		d.setArguments(a);

		return d;
	}

	public CurrencyPickerDialog()
	{
		// Builds the shared fixed-size list view of Currency2.currencies once, and later instances
		// reuse it.
		if (Currency2.currencyList == null) Currency2.currencyList = Arrays.asList(Currency2.currencies);
		List<Currency2> currencyList = Currency2.currencyList;

		allCurrencies.clear();
		allCurrencies.addAll(currencyList);
	}

	public final void dismissPicker()
	{
		// With no dialog, the picker is hosted as an ordinary fragment, so it is removed by
		// popping the back stack instead.
		if (getDialog() == null) getParentFragmentManager().popBackStack();
		else dismiss();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This runs after newInstance, so this style (2 is DialogFragment.STYLE_NO_FRAME) replaces
		// the one set there.
		setStyle(2, R.style.MyDialogFragmentStyle);
	}

	@SuppressLint("InflateParams")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		@SuppressLint("InflateParams") View v = inflater.inflate(R.layout.currency_picker, null);

		if (getArguments() != null && getDialog() != null)
		{
			String dialogTitle = getArguments().getString("dialogTitle");
			getDialog().setTitle(dialogTitle);
		}

		searchField = (EditText) v.findViewById(R.id.currency_code_picker_search);
		listView = (ListView) v.findViewById(R.id.currency_code_picker_listview);

		// A fresh copy is made each time the view is built, starting unfiltered.
		filteredCurrencies = new ArrayList<>(allCurrencies.size());
		filteredCurrencies.addAll(allCurrencies);

		adapter = new CurrencyAdapter(getActivity(), filteredCurrencies);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		searchField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public final void afterTextChanged(Editable s)
			{
				CurrencyPickerDialog.this.search(s.toString());
			}
		});

		return v;
	}

	private void search(String text)
	{
		text = text.toLowerCase();

		// Empty the filtered currencies and add all the values that matches the search string.
		filteredCurrencies.clear();
		for (Currency2 code : allCurrencies)
		{
			// Names come from string resources, so matching is against the displayed, localized
			// name.
			String name = getActivity().getResources().getString(code.nameResId).toLowerCase(Locale.getDefault());

			if (name.contains(text.toLowerCase())) filteredCurrencies.add(code);

			if (code.code.toLowerCase().contains(text.toLowerCase()))
			{
				// The contains check stops a currency from being added twice when both name and
				// code match; for example, with name "Euro" and code "EUR", the query "eur" hits
				// both. An empty query matches every currency.
				if (!filteredCurrencies.contains(code)) filteredCurrencies.add(code);

			}
		}
		adapter.notifyDataSetChanged();
	}
}
