/*
 * Handles two menu clicks, chosen by `type`. For type 0 on the analytics screen, it opens
 * ShopActivity when the "sets_advEnab" preference is on. Otherwise it builds a multi-choice dialog
 * of categories whose buttons hand one flags array to FilterConfirmListener and the select-all
 * state to SelectAllClickListener. Any other type shows the licenses dialog on the settings
 * screen.
 */
package app.listeners2;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.SettingsActivity;
import app.listeners.DialogButtonListener;
import base.BaseActivity;

public final class MenuClickListener implements View.OnClickListener {
    private final int type;
    private final BaseActivity host;

    public MenuClickListener(BaseActivity host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                AnalyticsActivity aco = (AnalyticsActivity) host;
                if (aco.prefs.getBoolean("sets_advEnab", false)) {
                    Intent advInt = new Intent(aco, ShopActivity.class);
                    advInt.putExtra("trCount", -1);
                    // The result returns to the activity under request code 1000, with trCount set
                    // to -1.
                    aco.startActivityForResult(advInt, 1000);
                } else {
                    // selections and itemCodes are filled by index from categoryItems; totalCount
                    // is true only when every item is selected, or when the list is empty.
                    boolean[] selections = new boolean[aco.categoryItems.size()];
                    String[] itemCodes = new String[aco.categoryItems.size()];
                    boolean totalCount = true;

                    for (int z = 0; z < aco.categoryItems.size(); z++) {
                        itemCodes[z] = aco.categoryItems.get(z).label;
                        if (aco.categoryItems.get(z).selected) {
                            selections[z] = true;
                        } else {
                            selections[z] = false;
                            totalCount = false;
                        }
                    }

                    // The neutral button reads "clear filters" when everything is already selected
                    // and "select all" otherwise; SelectAllClickListener gets the same flag.
                    String selectAll = aco.getString(R.string.select_all);
                    if (totalCount) {
                        selectAll = aco.getString(R.string.str_clear_filters);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(aco);
                    builder.setTitle(R.string.str_filters_cats);

                    // The same selections array goes to CategoryCheckListener and
                    // FilterConfirmListener, so both work on one set of flags.
                    builder.setMultiChoiceItems(itemCodes, selections, new CategoryCheckListener(selections))
                            .setNegativeButton(aco.getString(R.string.str_jkl3), new FilterConfirmListener(aco, selections))
                            .setNeutralButton(selectAll, new SelectAllClickListener(aco, totalCount));

                    builder.show();
                }
                break;
            default:
                // Any type other than 0 needs a SettingsActivity host.
                SettingsActivity aco2 = (SettingsActivity) host;
                AlertDialog.Builder b_ds = new AlertDialog.Builder(aco2);
                b_ds.setTitle(aco2.getString(R.string.licenses)).setMessage(R.string.str_licenses_set);
                b_ds.setPositiveButton(R.string.str_all_got, DialogButtonListener.cancelListener);
                b_ds.show();
                break;
        }
    }
}
