/*
 * Opens the second account filter dialog, built from activity.filterItems, or starts ShopActivity
 * when the sets_advEnab preference is true; here an absent preference counts as false.
 * FilterCheckListener receives the working flags, and ChartAccountFilterApplyListener receives the
 * same array and the button for the negative button. ChartAccountFilterToggleAllListener handles
 * the neutral button.
 */
package app.listeners2;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.premium.ShopActivity;

public final class ChartAccountFilterClickListener implements View.OnClickListener {

    public final AnalyticsActivity activity;
    public final Button button;

    public ChartAccountFilterClickListener(@NonNull AnalyticsActivity activity, @NonNull Button accFilterButton) {
        this.activity = activity;
        this.button = accFilterButton;
    }

    @Override
    public void onClick(View v) {
        // second accounts filter
        AnalyticsActivity activity = this.activity;
        Button button = this.button;

        if (activity.prefs.getBoolean("sets_advEnab", false)) {
            Intent shopIntent = new Intent(activity, ShopActivity.class);
            shopIntent.putExtra("trCount", -1);
            // Request code 1000 routes the result back to the activity's onActivityResult; this
            // path opens no dialog.
            activity.startActivityForResult(shopIntent, 1000);
        } else {
            // Copy of the flags, index-aligned with filterItems. Checkbox clicks edit only
            // this array, which is also handed to ChartAccountFilterApplyListener.
            boolean tempSelect[] = new boolean[activity.filterItems.size()];
            String tempNames[] = new String[activity.filterItems.size()];
            boolean everythingIsSet = true;
            // everythingIsSet stays true only if every item is selected; an empty filterItems list
            // also leaves it true and so gives the clear-filters label.
            for (int i = 0; i < activity.filterItems.size(); i++) {
                tempNames[i] = activity.filterItems.get(i).label;

                if (activity.filterItems.get(i).selected) {
                    tempSelect[i] = true;
                } else {
                    tempSelect[i] = false;
                    everythingIsSet = false;
                }
            }
            String neutralBtnText = activity.getString(R.string.select_all);
            if (everythingIsSet)
                neutralBtnText = activity.getString(R.string.str_clear_filters);

            // No positive button is set. The negative button applies and the neutral button
            // toggles, while back or an outside tap just closes the dialog without writing
            // tempSelect anywhere.
            AlertDialog.Builder filtersDialog = new AlertDialog.Builder(activity);
            filtersDialog.setTitle(R.string.str_filters_accs);
            filtersDialog.setMultiChoiceItems(tempNames, tempSelect, new FilterCheckListener(tempSelect))
                    .setNegativeButton(activity.getString(R.string.str_jkl3), new ChartAccountFilterApplyListener(activity, tempSelect, button))
                    .setNeutralButton(neutralBtnText, new ChartAccountFilterToggleAllListener(activity, everythingIsSet, button));

            filtersDialog.show();
        }

    }
}
