/*
 * Handles a dialog button by cancelling the dialog. Both shared instances and every mode end in
 * the same cancel call; the mode only chooses which screen's static field is read first.
 */
package app.listeners;

import android.content.DialogInterface;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.main.MainActivity;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    /**
     * Shared instances, so callers can pass a button handler without creating a new object each
     * time.
     */
    public static final CancelDialogListener HISTORY_CANCEL = new CancelDialogListener(0);
    public static final CancelDialogListener MAIN_CANCEL = new CancelDialogListener(1);

    public final int mode;
    public CancelDialogListener(int mode) { this.mode = mode; }

    @Override public final void onClick(DialogInterface dialog, int id) {
        switch (mode) {
            case 0: {
                int dn = HistoryActivity.defaultNone;
                dialog.cancel();
                break;
            }
            // Mode 1 and every other value land here.
            default: {
                int rcb = MainActivity.REQUEST_CODE_BASE;
                dialog.cancel();
                break;
            }
        }
    }
}
