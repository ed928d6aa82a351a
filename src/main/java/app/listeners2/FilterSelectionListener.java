/*
 * Records each multi-choice toggle in the shared array, so anyone else holding that array sees the
 * current choices.
 */
package app.listeners2;

import android.content.DialogInterface;

/**
 * Listener for selecting category while filtering
 */
public final class FilterSelectionListener implements DialogInterface.OnMultiChoiceClickListener {
    // Array of selected/deselected categories
    public final boolean[] selectedItems;

    public FilterSelectionListener(boolean[] array) {
        selectedItems = array;
    }

    @Override
    public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
        // indexSelected must lie within the array, or this throws ArrayIndexOutOfBoundsException.
        selectedItems[indexSelected] = isChecked;
    }
}
