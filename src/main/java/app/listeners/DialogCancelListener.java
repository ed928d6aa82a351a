/*
 * Dialog button listener that cancels the dialog it is attached to; both kinds and both shared
 * instances do the same thing.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DialogCancelListener implements
        DialogInterface.OnClickListener {
    /**
     * Shared instances, so callers need not create new listeners.
     */
    public static final DialogCancelListener cancelTags = new DialogCancelListener(0);
    public static final DialogCancelListener cancelDefault = new DialogCancelListener(1);
    public final int kind;

    public DialogCancelListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                dialog.cancel();
                break;
            default:
                dialog.cancel();
        }
    }
}
