/*
 * Any button of the dialog, whatever its index, closes the transaction screen through the static
 * closeWithoutSaving helper.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.qualero.wimm.main.TransactionActivity;

public final class TransactionDialogListener implements DialogInterface.OnClickListener {
    public final TransactionActivity activity;

    public TransactionDialogListener(TransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        TransactionActivity.closeWithoutSaving(activity);
    }
}
