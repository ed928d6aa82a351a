/*
 * Cancels the dialog whose button was pressed; the stateless INSTANCE can be attached to any
 * number of dialogs.
 */
package app.listeners2;

import android.content.DialogInterface;

public final class DialogCancelOnlyListener implements DialogInterface.OnClickListener {

    public static final DialogCancelOnlyListener INSTANCE = new DialogCancelOnlyListener();

    public DialogCancelOnlyListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
