/*
 * Wraps a nullable ConfirmCallback as a dialog click listener, so any click on the button it is
 * attached to calls onConfirm, whichever button or dialog fired it.
 */
package app.budget;

import android.content.DialogInterface;

public final class CallbackClickListener implements DialogInterface.OnClickListener {
    public final AutoStartDialogs.ConfirmCallback callback;

    public CallbackClickListener(AutoStartDialogs.ConfirmCallback confirm) {
        super();
        this.callback = confirm;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AutoStartDialogs.ConfirmCallback callback = this.callback;
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
