/*
 * Setup step where the user types an estimated expense amount. Like the other setup fragments, it
 * stores its step number in a ChartViewModel. It shows the symbol of the stored main currency
 * beside the input, and ExpenseTextWatcher saves every edit. The symbol is read again in onResume,
 * so a currency changed on another step is shown when this page comes back.
 */
package app.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.budget.SettingsPrefs;
import app.listeners.ActivityClickListener;
import app.ui.ActionClickListener;

import com.qualero.wimm.R;

import currency.Currency2;

import app.viewmodel.ChartViewModel;

public class ExpenseSetupFragment extends Fragment {

    public ChartViewModel viewModel;

    /**
     * Numeric currency code last read from SettingsPrefs, used as the key for
     * Currency2.findByNumericCode.
     */
    public int currencyIndex = 0;

    /**
     * The step number is passed in the arguments bundle, so it is still there when the fragment is
     * recreated.
     */
    public static ExpenseSetupFragment newInstance(int sectionNumber) {
        ExpenseSetupFragment fragment = new ExpenseSetupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", sectionNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int index;
        Bundle bundle;

        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ChartViewModel.class);
        bundle = getArguments();

        if (null != bundle) {
            // The step defaults to 1 when the fragment was created without an arguments bundle.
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
        final View root = inflater.inflate(R.layout.fragment_setup5, container, false);
        currencyIndex = SettingsPrefs.getCurrencyMain();
        TextView currencyTextView = root.findViewById(R.id.tvCurrency);
        currencyTextView.setText(Currency2.findByNumericCode(currencyIndex).getSymbol());

        // Estimated expense

        EditText field = root.findViewById(R.id.txExset);
        // The amount field takes focus at once, so the step opens ready for typing.
        field.requestFocus();
        LinearLayout l1 = root.findViewById(R.id.lnmn);
        // Taps on the surrounding row go to ActionClickListener, which is given the same field.
        l1.setOnClickListener(new ActionClickListener(this, field, 1));

        // Every change is written straight to settings, so leaving the page needs no separate
        // save.
        field.addTextChangedListener(new ExpenseTextWatcher());

        // Back Button
        ImageView backButton = root.findViewById(R.id.img_back_but);
        backButton.setOnClickListener(new ActivityClickListener(this, 3));

        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // getView() is available here because onCreateView has already returned the root view
        // before onResume runs.
        currencyIndex = SettingsPrefs.getCurrencyMain();
        ((TextView) getView().findViewById(R.id.tvCurrency))
                .setText(Currency2.findByNumericCode(currencyIndex).getSymbol());
    }
}
