/*
 * Dialog button handler whose type decides the action: type 0 returns without doing anything, and
 * every other type dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final static DismissClickListener NOOP = new DismissClickListener(0);
    public final static DismissClickListener DISMISS = new DismissClickListener(1);
    /**
     * Only 0 is treated specially, so any other value behaves like DISMISS.
     */
    public final int type;

    public DismissClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.type == 0) {
            return;
        }
        dialog.dismiss();
    }
}
