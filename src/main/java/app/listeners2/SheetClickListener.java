package app.listeners2;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.premium.ShopActivity;

/**
 * Listener to toggle the bottom sheet or open the category filter dialog
 */
public final class SheetClickListener implements View.OnClickListener {
    // Operation kind to do
    public final int kind;

    // Parent activity
    public final AnalyticsActivity activity;

    public SheetClickListener(AnalyticsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Kind 0 switches the bottom sheet state. Any other kind opens the category filter dialog.
     */
    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                AnalyticsActivity activity = this.activity;
                if (activity.bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    activity.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (activity.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    activity.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            default:
                AnalyticsActivity activity2 = this.activity;
                SharedPreferences learnPrefs = activity2.prefs;
                // When sets_advEnab is true, the shop opens for request 1000 instead of the
                // dialog. A missing key reads as false.
                boolean adFree = learnPrefs.getBoolean("sets_advEnab", false);
                if (adFree) {
                    Intent intent = new Intent(activity2, ShopActivity.class);
                    intent.putExtra("trCount", -1);
                    activity2.startActivityForResult(intent, 1000);
                    return;
                }

                String selectText;
                boolean allSelcted = true;
                // Both arrays follow categoryItems order, so dialog row i is categoryItems item i. selected
                // is shared with the choice and apply listeners, so they see every toggle.
                boolean[] selected = new boolean[activity2.categoryItems.size()];
                String[] itemNames = new String[activity2.categoryItems.size()];

                {
                    for (int i = 0; i < activity2.categoryItems.size(); i++) {
                        itemNames[i] = activity2.categoryItems.get(i).label;
                        if (activity2.categoryItems.get(i).selected) {
                            selected[i] = true;
                        } else {
                            selected[i] = false;
                            allSelcted = false;
                        }
                    }

                }

                String selectAll = activity2.getString(R.string.select_all);
                // The neutral button reads clear-filters when every item is selected, otherwise
                // select-all. allSelcted is passed on to tell the toggle listener which one it is.
                // With an empty categoryItems it stays true.
                if (allSelcted) {
                    selectText = activity2.getString(R.string.str_clear_filters);
                } else {
                    selectText = selectAll;
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(activity2);
                dialog.setTitle(R.string.str_filters_cats);
                dialog.setMultiChoiceItems(itemNames, selected, new
                        CategoryCheckListener(selected))
                        .setNegativeButton(activity2.getString(R.string.str_jkl3), new FilterConfirmListener(activity2, selected))
                        .setNeutralButton(selectText, new SelectAllClickListener(activity2, allSelcted));
                dialog.show();
                break;
        }

    }
}
