/*
 * Handles dialog buttons by kind. Kind 0 serves the three-button account dialog on the history
 * screen. Any other kind closes the transaction screen whichever button was pressed. The positive
 * button of kind 0 opens a follow-up dialog showing the account sum, and that dialog's own
 * positive button is handled by StartArchivesDialogListener.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.TransactionActivity;

import java.math.BigDecimal;

import app.budget.CalendarUtils;
import base.BaseActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener{

    public final BaseActivity host;
        public final int kind;

     public ConfirmDialogListener(BaseActivity host, int kind) {
        this.kind = kind;
        this.host = host;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
        case 0:
            HistoryActivity historyIntent = (HistoryActivity) host;
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    // The message is built from a prefix string, the balance formatted from accSum
                    // through BigDecimal, and a suffix string, joined by single spaces.
                    AlertDialog.Builder db = new AlertDialog.Builder(historyIntent, R.style.AlertDialogRoundedCorner);
                    db.setTitle(R.string.str_mm1)
                            .setMessage(
                        			historyIntent.getString(R.string.str_mm2) + " " + 
        							CalendarUtils.formatAmount(new BigDecimal(historyIntent.accSum), 
        							0, historyIntent.valute) + 
        							" " + historyIntent.getString(R.string.str_mm3)
                            );
                    LayoutInflater inflater = historyIntent.getLayoutInflater();
                    db.setView(inflater.inflate(R.layout.dialog_img5, null));
                    db.setPositiveButton(R.string.str_mm4, new StartArchivesDialogListener(historyIntent));
                    db.show();  break;
    			case AlertDialog.BUTTON_NEGATIVE:
                    // Negative removes the account with false, and neutral only closes the dialog.
                    historyIntent.removeAccount(false);
                    break;
                    case AlertDialog.BUTTON_NEUTRAL:
                    dialog.dismiss(); 
                    break;
            } break;

        default:
            // The cast requires a TransactionActivity even though only Activity.finish is used, so
            // any other host throws.
            Activity act = (TransactionActivity) host;
                    
            act.finish(); 
            break;
        }
      }
   }
