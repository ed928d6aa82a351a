/*
 * Fragment that shows one section's label from a ChartViewModel. newInstance stores the section
 * number in the arguments bundle. onCreate gets the view model scoped to this fragment and passes
 * it that number. onCreateView inflates the layout and binds the model's sectionLabel to a text
 * view through SectionLabelObserver. The fragment lifecycle calls onCreate first, so viewModel is
 * set before the view is built.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.qualero.wimm.R;

import app.viewmodel.ChartViewModel;

/**
 * A placeholder fragment containing a simple view.
 */
public class StatisticFragment extends Fragment {
    public ChartViewModel viewModel;

    public static StatisticFragment newInstance(int sectionNumber) {
        StatisticFragment fragment = new StatisticFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", sectionNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the model is scoped to this fragment, it survives configuration changes along
        // with the index set below.
        viewModel = new ViewModelProvider(this).get(ChartViewModel.class);
        // The index defaults to 1 when the fragment was created without arguments.
        int index = 1;
        if (getArguments() != null) {
            // If arguments exist but lack the key, getInt returns 0 rather than 1.
            index = getArguments().getInt("section_number");
        }
        viewModel.setIndex(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_statistic, container, false);
        final TextView textView = (TextView) root.findViewById(R.id.section_label);
        // Observing with the view lifecycle owner stops label updates once the view is destroyed.
        viewModel.sectionLabel.observe(getViewLifecycleOwner(), new SectionLabelObserver(textView));
        return root;
    }
}
