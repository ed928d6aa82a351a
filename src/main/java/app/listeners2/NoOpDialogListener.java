package app.listeners2;

import android.content.DialogInterface;

import com.qualero.wimm.main.TransactionActivity;

/**
 * Shared stateless listener. A click only reads initialZero and changes nothing.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int ii = TransactionActivity.initialZero;
    }
}
