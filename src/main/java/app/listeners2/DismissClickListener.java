/*
 * Dialog button handler that cancels the dialog; the two shared instances carry index 0 and 1, and
 * onClick reads neither index nor which.
 */
package app.listeners2;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public static final DismissClickListener zeroInstance = new DismissClickListener(0);
    public static final DismissClickListener oneInstance = new DismissClickListener(1);
    public final int index;

    public DismissClickListener(int index) {
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
