/*
 * Handles the buttons of a removal confirmation dialog for the item at an adapter position
 * captured when the listener was built.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.qualero.wimm.main.MainActivity;

public final class ConfirmRemoveListener implements DialogInterface.OnClickListener {
   public final MainActivity.SwipeCallback holder;
   public final int position;

   public ConfirmRemoveListener(MainActivity.SwipeCallback holder, int position) {
      this.holder = holder;
      this.position = position;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      MainActivity.SwipeCallback holder = this.holder;
      int position = this.position;
      // -2 is DialogInterface.BUTTON_NEGATIVE and only dismisses; -1 is BUTTON_POSITIVE and
      // removes the item at position from expenseAdapter; any other button does nothing.
      if (which != -2) {
         if (which == -1) {
            holder.activity.expenseAdapter.removeItem(position);
         }
      } else {
         dialog.dismiss();
      }

   }
}
