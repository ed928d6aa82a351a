/*
 * Stores every multi-choice toggle in the given array at the clicked index, keeping that
 * caller-owned array in step with the dialog.
 */
package app.listeners2;

import android.content.DialogInterface;

public final class ListCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public ListCheckListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
