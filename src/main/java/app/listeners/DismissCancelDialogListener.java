/*
 * Provides two shared cancel handlers for dialogs, one per screen; both branches cancel the dialog
 * the same way, and kind only decides which screen's constant is read first.
 */
package app.listeners;

import android.content.DialogInterface;

import com.qualero.wimm.HistoryActivity;
import com.qualero.wimm.TagsActivity;

public final class DismissCancelDialogListener implements DialogInterface.OnClickListener {
    /**
     * The shared instances hold no per-dialog state, so one instance can serve any number of
     * dialogs.
     */
    public static final DismissCancelDialogListener historyCancel = new DismissCancelDialogListener(0);
    public static final DismissCancelDialogListener tagsCancel = new DismissCancelDialogListener(1);
    public final int kind;

    public DismissCancelDialogListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface di, int i) {
        switch (this.kind) {
            case 0:
                int historyNone = HistoryActivity.defaultNone;
                di.cancel();
                break;
            default:
                int tagsNone = TagsActivity.ACT_TYPE_DEFAULT;
                di.cancel();
                break;
        }
    }
}
