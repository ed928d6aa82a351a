/*
 * Copies each multi-choice toggle into the array given at construction, which the caller keeps;
 * which must stay inside its bounds.
 */
package app.listeners2;

import android.content.DialogInterface;

public final class CheckedItemsListener implements DialogInterface.OnMultiChoiceClickListener {

    public final boolean[] checkedItems;

    public CheckedItemsListener(boolean[] itemsChecked) {
        checkedItems = itemsChecked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checkedItems[which] = isChecked;
    }
}
