/*
 * Handles three buttons chosen by kind: a help dialog on the account editor, the income filter on
 * analytics, and opening the statistics period spinner in settings. For the filter, the
 * sets_advEnab preference decides between sending the user to the shop and showing a multi-choice
 * dialog built from incomeItems, whose handlers share one checked array.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.SettingsActivity;

import app.budget.ListItem;
import app.listeners2.IncomeFilterClickListener;
import app.listeners2.IncomeFilterDialogClickListener;
import app.listeners2.ListCheckListener;
import base.BaseActivity;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseActivity activity;

    public SettingsClickListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch(kind){
            case 0:
                AddAccountActivity activity2 = (AddAccountActivity) this.activity;
                activity2.showHelpDialog(3);
                break;
            case 1:
                AnalyticsActivity activity3 = (AnalyticsActivity) this.activity;
                boolean adFree=activity3.prefs.getBoolean("sets_advEnab", false);
                if(adFree) {
                    Intent activity3dd = new Intent(activity3, ShopActivity.class);
                    activity3dd.putExtra("trCount", -1);
                    activity3.startActivityForResult(activity3dd, 1000);
                }else{
                    final boolean[] checked2 = new boolean[activity3.incomeItems.size()];
                    final String[] vv2 = new String[activity3.incomeItems.size()];
                    // empty2 stays true only when every item is selected or the list is empty; one
                    // unselected item turns it false. With item A selected and item B not, it ends
                    // false and the neutral button reads select all.
                    boolean empty2 = true;
                    for (int i = 0; i < activity3.incomeItems.size(); i++) {
                        vv2[i] = ((ListItem) activity3.incomeItems.get(i)).label;
                        if (((ListItem) activity3.incomeItems.get(i)).selected) {
                            checked2[i] = true;
                        } else {
                            checked2[i] = false;
                            empty2 = false;
                        }
                    }
                    String btnName2 = activity3.getString(R.string.select_all);
                    if (empty2)
                        btnName2 = activity3.getString(R.string.str_clear_filters);
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(activity3);
                    builder2.setTitle(R.string.str_filters_cats);
                    // The same checked2 array instance goes to the item listener and to the
                    // negative-button listener, while empty2 is fixed when the dialog is built and
                    // passed to the neutral handler.
                    builder2.setMultiChoiceItems(vv2, checked2, new ListCheckListener(checked2))
                            .setNegativeButton(activity3.getString(R.string.str_jkl3), new IncomeFilterClickListener(activity3, checked2))
                            .setNeutralButton(btnName2, new IncomeFilterDialogClickListener(activity3, empty2));
                    builder2.show();
                }
                break;
            default:
                SettingsActivity activity4 = (SettingsActivity) this.activity;
                // performClick opens the spinner as if it had been tapped, reusing its own
                // dropdown.
                activity4.statsPeriodSpinner.performClick();
                break;
        }
    }
}
