package app.listeners2;

import android.content.DialogInterface;

/**
 * Listener for choice in filter menu
 */
public final class CategoryCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    // Array of checked items
    public final boolean[] checked;

    public CategoryCheckListener(boolean[] array) {
        checked = array;
    }

    /**
     * Writes each toggle straight into the array given to the constructor, so the caller sees it.
     * indexSelected must be within that array.
     */
    @Override
    public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
        checked[indexSelected] = isChecked;
    }
}
