/*
 * Shared button listener that closes its dialog: mode 0 dismisses it, and any other mode cancels
 * it, which on Android also fires the dialog's cancel listener. The two static instances cover
 * both modes.
 */
package app.drive;

import android.content.DialogInterface;

public final class DismissCancelListener implements DialogInterface.OnClickListener {
    public static final DismissCancelListener dismissListener = new DismissCancelListener(0);
    public static final DismissCancelListener cancelListener = new DismissCancelListener(1);
    public final int mode;

    public DismissCancelListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: dialog.dismiss(); break;
            default: dialog.cancel(); break;
        }
    }
}
