/*
 * Setup step that chooses the main currency. onCreate stores the step number from the arguments in
 * a ChartViewModel. onCreateView wires the picker row and back button, then preselects the
 * currency of the device's default locale: it finds that ISO code in Currency2.currencies, shows
 * its display name and saves its numeric code as the main currency. Any failure in that lookup is
 * caught and ignored, so the step still opens, with no currency preselected and nothing saved.
 */
package app.setup;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.budget.SettingsPrefs;
import app.listeners.ActivityClickListener3;
import app.listeners.AutostartClickListener;

import com.qualero.wimm.R;

import currency.Currency2;

import java.util.Currency;
import java.util.Locale;

import app.viewmodel.ChartViewModel;

public class CurrencyFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Assigned in onCreateView and also written by CurrencyChangeListener after a pick, so it is
     * only usable while this fragment's view exists.
     */
    public TextView currencyView;

    /**
     * The step number is passed in the arguments bundle, so it is still there when the fragment is
     * recreated.
     */
    public static CurrencyFragment newInstance(int sectionNumber) {
        CurrencyFragment fragment = new CurrencyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", sectionNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        final ChartViewModel viewModel;

        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ChartViewModel.class);
        Bundle bundle;
        int index;

        // Without arguments, for example when the fragment was not built through newInstance, the
        // step defaults to 1.
        if (null != (bundle = getArguments())) {
            index = bundle.getInt("section_number");
        } else {
            index = 1;
        }
        viewModel.setIndex(index);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        final int defaultIndex;
        final String currencyCode;
        final Currency defaultCurrency;
        final RelativeLayout layout;
        final ImageView backButton;
        final View view;
        Currency2 currency;
        Currency2[] array;
        int iterator;

        iterator = 0;
        view = inflater.inflate(R.layout.fragment_setup1, container, false);
        currencyView = view.findViewById(R.id.tvCurrency);
        layout = view.findViewById(R.id.currencyPickerLayout);
        layout.setOnClickListener(new AutostartClickListener(this, 6));

        // Currency Code
        try {
            // Currency.getInstance throws for a locale that has no supported country currency,
            // which lands in the catch below.
            defaultCurrency = Currency.getInstance(Locale.getDefault());
            Log.e("WIM", "Currency Code-> " + defaultCurrency.getCurrencyCode() + ", "
                    + "Symbol-> " + defaultCurrency.getSymbol());

            // Look up the locale's currency among the known currencies
            currencyCode = defaultCurrency.getCurrencyCode();
            array = Currency2.currencies;
            // Linear scan over indices 0 to 151 of Currency2.currencies, comparing ISO codes. For
            // a locale using "EUR" it stops at the first entry whose code is "EUR". With no match,
            // currency ends as null and reading numericCode below throws, which the catch absorbs.
            while (true) {
                if (iterator >= 152) {
                    currency = null;
                    break;
                }
                currency = array[iterator];
                if (currencyCode.equals(currency.code)) {
                    break;
                }
                iterator++;
            }

            defaultIndex = currency.numericCode;
            Log.e("WIM", "Found currency " + defaultIndex);
            currencyView.setText(currency.getDisplayName(getContext()));

            // Only numeric codes from 0 to 151 are saved. A code outside that range is still shown
            // in the text view, but the stored setting is left as it was.
            if (defaultIndex > -1 && 152 > defaultIndex) {
                SettingsPrefs.setCurrencyMain(defaultIndex);
            }
        } catch (Exception e) {
        }

        // Back Button
        backButton = view.findViewById(R.id.img_back_but);
        backButton.setOnClickListener(new ActivityClickListener3(this, 4));

        return view;
    }
}
