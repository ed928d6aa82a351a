/*
 * Stateless dialog button handler that only cancels the dialog, so one shared instance can serve
 * every dialog that uses it.
 */
package app.listeners2;

import android.content.DialogInterface;

/**
 * Listener that cancels the dialog
 */
public final class TransactionDeleteCancelListener implements DialogInterface.OnClickListener {
    // Instance
    public static final TransactionDeleteCancelListener instance = new TransactionDeleteCancelListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
