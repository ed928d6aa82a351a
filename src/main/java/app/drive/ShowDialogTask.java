/*
 * Shows dask and dismisses the given dialog, in that order, as one UI-thread step;
 * RestoreConfirmListener uses it to swap the confirmation question for dask.
 */
package app.drive;

import android.app.Dialog;
import android.content.DialogInterface;

public final class ShowDialogTask implements Runnable {
    public final Dialog dask;
    public final DialogInterface dialog;

    public ShowDialogTask(final Dialog dask, final DialogInterface dialog) {
        this.dask = dask;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dask.show();
        this.dialog.dismiss();
    }
}
