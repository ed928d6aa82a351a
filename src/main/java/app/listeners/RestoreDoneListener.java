package app.listeners;

import android.content.DialogInterface;

/**
 * Button of the notice the main screen shows once after a backup was restored: it only closes the
 * notice.
 */
public final class RestoreDoneListener implements DialogInterface.OnClickListener {
    public static final RestoreDoneListener INSTANCE = new RestoreDoneListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
