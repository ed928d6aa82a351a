/*
 * Records each check or uncheck of a multi-choice dialog item into a boolean array at the clicked
 * index, writing in place so any holder of the same array sees it.
 */
package app.listeners2;

import android.content.DialogInterface;

public final class MultiChoiceStoreListener implements DialogInterface.OnMultiChoiceClickListener {
   public final boolean[] checkedItems;

   public MultiChoiceStoreListener(boolean[] checkedItems) {
      this.checkedItems = checkedItems;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
      this.checkedItems[which] = isChecked;
   }
}
