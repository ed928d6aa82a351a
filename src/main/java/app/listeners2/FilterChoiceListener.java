/*
 * Records each checkbox change in the shared array, so the apply listener built with the same
 * array later sees the user's edits.
 */
package app.listeners2;

import android.content.DialogInterface;

public final class FilterChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final boolean[] select;

    public FilterChoiceListener(boolean[] select) {
        this.select = select;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        select[which] = isChecked;
    }
}
