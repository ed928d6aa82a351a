/*
 * Handles a dialog button; each mode cancels the dialog. Three shared instances exist, and the
 * mode only decides which static field, if any, is read before the cancel call.
 */
package app.listeners;

import android.content.DialogInterface;

import com.qualero.wimm.HistoryActivity;

import app.ui.BudgetFragment;

public final class HistoryCancelListener implements DialogInterface.OnClickListener {
    public static final HistoryCancelListener HISTORY_CANCEL = new HistoryCancelListener(0);
    public static final HistoryCancelListener SETTINGS_CANCEL = new HistoryCancelListener(1);
    /**
     * Mode 2, and any value other than 0 or 1, reaches the default branch, which reads no field.
     */
    public static final HistoryCancelListener DEFAULT_CANCEL = new HistoryCancelListener(2);

    public final int mode;
    public HistoryCancelListener(int mode) { this.mode = mode; }

    @Override public final void onClick(DialogInterface dialog, int id) {
        switch (mode) {
            case 0: {
                int dn = HistoryActivity.defaultNone;
                dialog.cancel();
                break;
            }
            case 1: {
                int nf = BudgetFragment.NO_FILTER;
                dialog.cancel();
                break;
            }
            default: {
                dialog.cancel();
                break;
            }
        }
    }
}
