package app.listeners2;

import android.content.DialogInterface;

/**
 * Listener that cancels the dialog
 */
public final class CancelClickListener2 implements DialogInterface.OnClickListener {
    // Instance
    public static final CancelClickListener2 instance = new CancelClickListener2();

    /**
     * Shared instance. Whichever button is pressed, the dialog is cancelled.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
