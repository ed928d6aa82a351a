/*
 * Copies each multi-choice toggle into the caller's array at the clicked index; an index past the
 * array's end throws.
 */
package app.listeners2;

import android.content.DialogInterface;

public final class FilterCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public FilterCheckListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
