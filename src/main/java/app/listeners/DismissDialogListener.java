/*
 * Handles a dialog button by cancelling the dialog. Four shared instances cover the history, main
 * and settings screens, and each mode runs the same cancel call after reading a static field of
 * its screen.
 */
package app.listeners;

import android.content.DialogInterface;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.settings.SettingsActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener HISTORY_CANCEL = new DismissDialogListener(0);
    /**
     * ToggleClickListener uses this as the positive button on the history description dialog,
     * where it just closes the dialog.
     */
    public static final DismissDialogListener HISTORY_DISMISS = new DismissDialogListener(1);
    public static final DismissDialogListener MAIN_DISMISS = new DismissDialogListener(2);
    public static final DismissDialogListener SETTINGS_DISMISS = new DismissDialogListener(3);

    public final int mode;
    public DismissDialogListener(int mode) { this.mode = mode; }

    @Override public final void onClick(DialogInterface dialog, int id) {
        switch (mode) {
            case 0: {
                int dn = HistoryActivity.defaultNone;
                dialog.cancel();
                break;
            }
            case 1: {
                int dn = HistoryActivity.defaultNone;
                dialog.cancel();
                break;
            }
            case 2: {
                int rcb = MainActivity.REQUEST_CODE_BASE;
                dialog.cancel();
                break;
            }
            // Every mode above 2 lands here, including SETTINGS_DISMISS.
            default: {
                int dv = SettingsActivity.DEFAULT_VALUE;
                dialog.cancel();
                break;
            }
        }
    }
}
