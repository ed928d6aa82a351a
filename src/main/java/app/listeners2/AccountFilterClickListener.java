/*
 * Opens the account filter dialog for the analytics screen, or starts ShopActivity instead when
 * the sets_advEnab preference is true or absent. The dialog lists the labels of accountItems
 * beside a working copy of their selected flags. FilterChoiceListener edits that copy,
 * AccountFilterApplyListener writes it back on the negative button, and
 * AccountFilterToggleAllListener handles the neutral button.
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

public final class AccountFilterClickListener implements View.OnClickListener {

    public final AnalyticsActivity activity;
    public final Button button;

    public AccountFilterClickListener(@NonNull AnalyticsActivity activity, @NonNull Button accFilterButton) {
        this.activity = activity;
        this.button = accFilterButton;
    }

    @Override
    public final void onClick(View v) {
// multiple accounts filter
        AnalyticsActivity activity = this.activity;
        Button button = this.button;

        if (activity.prefs.getBoolean("sets_advEnab", true)) {
            Intent shopIntent = new Intent(activity, ShopActivity.class);
            shopIntent.putExtra("trCount", -1);
            activity.startActivityForResult(shopIntent, 1000);
        } else {
            // New arrays are built each time the dialog opens, so ticking boxes and then closing
            // without applying leaves accountItems unchanged; the same tempSelect array goes to
            // both the choice listener and the apply listener.
            boolean tempSelect[] = new boolean[activity.accountItems.size()];
            String tempNames[] = new String[activity.accountItems.size()];
            boolean everythingIsSet = true;
            for (int i = 0; i < activity.accountItems.size(); i++) {
                tempNames[i] = activity.accountItems.get(i).label;

                if (activity.accountItems.get(i).selected) {
                    tempSelect[i] = true;
                } else {
                    tempSelect[i] = false;
                    everythingIsSet = false;
                }
            }
            String neutralBtnText = activity.getString(R.string.select_all);
            // When every account is already selected, or the list is empty, the neutral button
            // offers clearing instead of selecting all; everythingIsSet is also passed to the
            // toggle listener.
            if (everythingIsSet) {
                neutralBtnText = activity.getString(R.string.str_clear_filters);
            }

            AlertDialog.Builder filtersDialog = new AlertDialog.Builder(activity);
            filtersDialog.setTitle(R.string.str_filters_accs);
            filtersDialog.setMultiChoiceItems(tempNames, tempSelect, new FilterChoiceListener(tempSelect))
                    .setNegativeButton(activity.getString(R.string.str_jkl3), new AccountFilterApplyListener(activity, tempSelect, button))
                    .setNeutralButton(neutralBtnText, new AccountFilterToggleAllListener(activity, everythingIsSet, button));

            filtersDialog.show();
        }

    }
}
