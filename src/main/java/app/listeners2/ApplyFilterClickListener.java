/*
 * Dialog button handler that passes its captured selections array to the activity reached through
 * the owning CategoryClickListener, then dismisses the dialog; the pressed button index is
 * ignored.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.qualero.wimm.main.AnalyticsActivity;

public final class ApplyFilterClickListener implements DialogInterface.OnClickListener {
   public final AnalyticsActivity.CategoryClickListener owner;
   public final boolean[] selections;

   public ApplyFilterClickListener(AnalyticsActivity.CategoryClickListener owner, boolean[] selections) {
      this.owner = owner;
      this.selections = selections;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.owner.activity.applySelections(this.selections);
      dialog.dismiss();
   }
}
