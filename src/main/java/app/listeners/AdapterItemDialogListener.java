/*
 * Handles a dialog button. It reaches the history adapter through the swipe callback's outer
 * activity, dismisses the item at the stored position, and then cancels the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.qualero.wimm.HistoryActivity;

public final class AdapterItemDialogListener implements DialogInterface.OnClickListener {
    public final HistoryActivity.SwipeCallback owner;
    public final int position;

    public AdapterItemDialogListener(HistoryActivity.SwipeCallback owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        owner.outer.adapter.dismissItem(position);
        dialog.cancel();
    }
}
