/*
 * Turns one click into one of several screen actions, chosen by the kind code given at
 * construction. The target object is cast to the screen type that kind expects. Kind 0 opens an
 * account or category editor from a history screen, 1 hands the click to the analytics screen, 2
 * opens a web page, 3 closes a dialog, and any other value opens the automatic-accounts list from
 * settings.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qualero.wimm.AddAccountActivity;
import com.qualero.wimm.AddCategoryActivity;
import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.onboarding.IntroActivity;
import com.qualero.wimm.settings.AutoAccsListActivity;
import com.qualero.wimm.settings.SettingsActivity;

public final class AccountsClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick and stays fixed for the life of the listener.
     */
    public final int kind;
    /**
     * Must be of the type that the kind's branch casts to, or the click throws ClassCastException.
     */
    public final Object target;

    public AccountsClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View var1) {
        int kindValue = this.kind;
        switch (kindValue) {
            case 0:
                // Editing is only offered for a saved entry; a catId of zero or less makes the
                // click do nothing.
                if (((HistoryActivity) target).catId > 0) {
                    Intent intent;
                    // Without a real balance the entry is edited as a category
                    if (((HistoryActivity) target).accSumValue != null && ((HistoryActivity) target).accSumValue.floatValue() != -928232F) {
                        // The account editor gets the current name, balance and balance target so
                        // it opens pre-filled, and change_history marks the call as coming from
                        // history.
                        intent = new Intent(((HistoryActivity) target), AddAccountActivity.class);
                        intent.putExtra("type", ((HistoryActivity) target).typeCat);
                        intent.putExtra("change_id", ((HistoryActivity) target).catId);
                        intent.putExtra("change_history", 1);
                        intent.putExtra("change_name", ((HistoryActivity) target).catName);
                        intent.putExtra("change_balance", ((HistoryActivity) target).accSum);
                        intent.putExtra("change_balance_target", ((HistoryActivity) target).changeBalanceTarget);
                        // Both branches use request code 450, so the result handler cannot tell
                        // them apart by code.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ((HistoryActivity) target).startActivityForResult(intent, 450);
                    } else {
                        // The category editor receives the currency in place of the balance
                        // fields.
                        intent = new Intent(((HistoryActivity) target), AddCategoryActivity.class);
                        intent.putExtra("type", ((HistoryActivity) target).typeCat);
                        intent.putExtra("catCur", ((HistoryActivity) target).valute);
                        intent.putExtra("change_id", ((HistoryActivity) target).catId);
                        intent.putExtra("change_history", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ((HistoryActivity) target).startActivityForResult(intent, 450);
                    }
                }
                break;
            case 1:
                AnalyticsActivity.handleClick((AnalyticsActivity) target);
                break;
            case 2:
                IntroActivity introActivity = (IntroActivity) target;
                introActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/app/")));
                break;
            case 3:
                ((Dialog) target).dismiss();
                break;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                // Request code 960 lets the settings screen pick out the result of the list
                // screen.
                settingsActivity.startActivityForResult(new Intent(settingsActivity, AutoAccsListActivity.class), 960);

        }
    }
}
