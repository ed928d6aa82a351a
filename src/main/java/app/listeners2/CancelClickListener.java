/*
 * Shared, stateless dialog button handler that cancels the dialog; use instance rather than
 * creating new ones.
 */
package app.listeners2;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    public static final CancelClickListener instance = new CancelClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
