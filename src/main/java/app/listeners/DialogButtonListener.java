/*
 * Two shared stateless instances cover common dialog buttons. Kind 0 dismisses only on the
 * positive button and ignores the others. Any other kind cancels on every button, and cancel also
 * fires the dialog's cancel listener.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public static final DialogButtonListener dismissListener = new DialogButtonListener(0);
    public static final DialogButtonListener cancelListener = new DialogButtonListener(1);
    public DialogButtonListener(int type) {
        this.kind = type;
    }
    @Override 
    public void onClick(DialogInterface dialog, int which) {
    switch (this.kind) {
        case 0:
            if (which == AlertDialog.BUTTON_POSITIVE) {
                dialog.dismiss();
            } break;

        default:
            dialog.cancel();
        }
    }
}
