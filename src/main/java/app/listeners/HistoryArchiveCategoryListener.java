package app.listeners;

import android.content.DialogInterface;

import com.qualero.wimm.HistoryActivity;

/**
 * Archive-confirmation dialog: negative dismisses and positive calls removeCategory(false, 770).
 * Any other button, such as neutral, does nothing.
 */
public final class HistoryArchiveCategoryListener implements DialogInterface.OnClickListener {
    public final HistoryActivity activity;

    public HistoryArchiveCategoryListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HistoryActivity activity = this.activity;
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.removeCategory(false, 770);
        }
    }
}
