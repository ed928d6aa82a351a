/*
 * Opens the third account filter dialog, built from activity.thirdAccountItems, or starts
 * ShopActivity when sets_advEnab is true or absent. Checkbox edits go to AccountCheckListener, the
 * negative button to DialogClickHandler with the extra argument 1, and the neutral button to
 * PieAccountFilterToggleAllListener. The first two share one tempSelect array.
 */
package app.listeners2;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import app.ui.DialogClickHandler;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.premium.ShopActivity;

public final class PieAccountFilterClickListener implements View.OnClickListener {

    public final AnalyticsActivity activity;
    public final Button button;

    public PieAccountFilterClickListener(@NonNull AnalyticsActivity activity, @NonNull Button accFilterButton) {
        this.activity = activity;
        this.button = accFilterButton;
    }

    @Override
    public final void onClick(View v) {
        // third accounts filter
        AnalyticsActivity activity = this.activity;
        Button button = this.button;

        if (activity.prefs.getBoolean("sets_advEnab", true)) {
            Intent shopIntent = new Intent(activity, ShopActivity.class);
            shopIntent.putExtra("trCount", -1);
            activity.startActivityForResult(shopIntent, 1000);
        } else {
            // Both arrays are sized from thirdAccountItems and filled in the same loop, so names
            // and flags stay index-aligned with the list they were copied from.
            boolean tempSelect[] = new boolean[activity.thirdAccountItems.size()];
            String tempNames[] = new String[activity.thirdAccountItems.size()];
            boolean everythingIsSet = true;
            for (int i = 0; i < activity.thirdAccountItems.size(); i++) {
                tempNames[i] = activity.thirdAccountItems.get(i).label;

                if (activity.thirdAccountItems.get(i).selected) {
                    tempSelect[i] = true;
                } else {
                    tempSelect[i] = false;
                    everythingIsSet = false;
                }
            }
            String neutralBtnText = activity.getString(R.string.select_all);
            // An empty list, or one with all items selected, switches the neutral button to the
            // clear-filters text.
            if (everythingIsSet) neutralBtnText = activity.getString(R.string.str_clear_filters);

            AlertDialog.Builder filtersDialog = new AlertDialog.Builder(activity);
            filtersDialog.setTitle(R.string.str_filters_accs);
            filtersDialog.setMultiChoiceItems(tempNames, tempSelect, new AccountCheckListener(tempSelect))
                    .setNegativeButton(activity.getString(R.string.str_jkl3), new DialogClickHandler(activity, tempSelect, button, 1))
                    .setNeutralButton(neutralBtnText, new PieAccountFilterToggleAllListener(activity, everythingIsSet, button));

            filtersDialog.show();
        }
    }
}
