/*
 * Cancels whichever dialog fires it; because it holds no state, the shared INSTANCE can serve
 * every dialog.
 */
package app.listeners2;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

    public static final DialogCancelListener INSTANCE = new DialogCancelListener();

    public DialogCancelListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
