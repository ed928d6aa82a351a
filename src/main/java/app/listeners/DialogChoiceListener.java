/*
 * Handles dialog buttons for three hosts chosen by kind. Kind 0 turns the history delete prompt
 * into removeAccount or removeCategory calls, based on accSumValue and typeCat. Kind 1 opens help
 * settings from the main screen. Any other kind decides whether a transaction screen marks its
 * category before closing.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.main.TransactionActivity;
import com.qualero.wimm.settings.HelpSettingsActivity;

import base.BaseActivity;

public final class DialogChoiceListener implements DialogInterface.OnClickListener{

    public final BaseActivity host;
    public final int kind;

    public DialogChoiceListener(BaseActivity a, int par) {
        this.kind = par;
        this.host = a; 
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(kind) {
        case 0:
            HistoryActivity activity = (HistoryActivity) host;
            switch(which) {
                case AlertDialog.BUTTON_POSITIVE:
                // Positive: a non-null accSumValue other than -928232 removes the account with
                // true for typeCat 0, 1 or 2. Otherwise the category is removed with a code chosen
                // by typeCat. A typeCat outside 0 to 2 does nothing.
                if (activity.accSumValue != null && 
                        activity.accSumValue.floatValue() != -928232.0F) {
                    if (activity.typeCat == 0) {
                        activity.removeAccount(true);  
                    } else if (activity.typeCat == 1) {
                        activity.removeAccount(true);
                    } else if (activity.typeCat == 2) {      
                        activity.removeAccount(true);
                        }
                    } else { 
                        if (activity.typeCat == 0) {
                            activity.removeCategory(true, 777);
                            } else if (activity.typeCat == 1) {
                            activity.removeCategory(true, 775);
                            } else if (activity.typeCat == 2) {
                                activity.removeCategory(true, 770);
                            }
                        }
                break;
                // Negative always calls removeCategory with false and the same mapping: typeCat 0
                // to 777, 1 to 775, 2 to 770.
                case AlertDialog.BUTTON_NEGATIVE:
                if (activity.typeCat == 0) {
                    activity.removeCategory(false, 777);
                    } else if (activity.typeCat == 1) {
                        activity.removeCategory(false, 775);
                    } else if (activity.typeCat == 2) {
                        activity.removeCategory(false, 770);
                    }   break;
                case AlertDialog.BUTTON_NEUTRAL:
                    dialog.dismiss(); 
                    break; 
            }
            break;
        case 1:
            MainActivity ac = (MainActivity) host;
            Intent settingsIntent = new Intent(ac, HelpSettingsActivity.class);
            // tp 0 is sent to the help settings screen, and the dialog is cancelled after the
            // launch.
            settingsIntent.putExtra("tp", 0);
            ac.startActivity(settingsIntent);
            dialog.cancel();
            break;
        default:
            TransactionActivity transActivity = (TransactionActivity) host;
            switch(which) {
                case AlertDialog.BUTTON_POSITIVE:
                    // Positive writes -1985 into cat_order for the current categoryId row of
                    // tab_categories, then returns result 777 before closing.
                    ContentValues orderUpdate = new ContentValues();
                    orderUpdate.put("cat_order", -1985);
                    transActivity.dbHelper.updateRow(
                    orderUpdate,  transActivity.categoryId,
                    "tab_categories");
                    transActivity.setResult(777, new Intent());
                    transActivity.finish(); 
                    transActivity.finish(); 
                    break;
                // Negative closes without touching the database; other buttons are ignored for
                // this kind.
                case AlertDialog.BUTTON_NEGATIVE:
                    transActivity.finish(); 
                    dialog.dismiss(); 
                    break; 
            }
        }
    }
}
