/*
 * Writes each checkbox toggle of a multi-choice dialog into the given array at the clicked index,
 * keeping that array in step with the dialog.
 */
package app.listeners2;

import android.content.DialogInterface;

public final class AccountCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public AccountCheckListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
