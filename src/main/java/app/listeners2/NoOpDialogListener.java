package app.listeners2;

import android.content.DialogInterface;

/**
 * Shared stateless listener. A click changes nothing.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
