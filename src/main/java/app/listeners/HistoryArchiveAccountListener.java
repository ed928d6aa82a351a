package app.listeners;

import android.content.DialogInterface;

import com.qualero.wimm.HistoryActivity;

/**
 * Archive-confirmation dialog: negative dismisses and positive calls removeAccount(false). Any
 * other button, such as neutral, does nothing.
 */
public final class HistoryArchiveAccountListener implements DialogInterface.OnClickListener {
    public final HistoryActivity activity;

    public HistoryArchiveAccountListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HistoryActivity activity = this.activity;
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.removeAccount(false);
        }
    }
}
