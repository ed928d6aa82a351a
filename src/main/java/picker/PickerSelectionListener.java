package picker;

import android.view.View;
import android.widget.TextView;

import com.qualero.wimm.R;
import com.qualero.wimm.main.TransactionActivity;

import travel.ithaka.android.horizontalpickerlib.PickerLayoutManager;

/**
 * Scroll-stop listener of the transaction date strip: the day left in the centre becomes the
 * selected one. CalendarAdapter keeps each row's position as text in it_cl_hidden.
 */
public final class PickerSelectionListener implements PickerLayoutManager.onScrollStopListener {
    public final TransactionActivity activity;

    public PickerSelectionListener(TransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void selectedView(View view) {
        TextView hidden = view.findViewById(R.id.it_cl_hidden);
        activity.selectedDateIndex = Integer.parseInt(hidden.getText().toString());
    }
}
