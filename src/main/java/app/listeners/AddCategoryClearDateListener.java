/*
 * Clears the debt return date when its dialog button is pressed: the stored millis become -1, the
 * date view shows the no-return-date text and the date picker is dismissed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.qualero.wimm.AddCategoryActivity;
import com.qualero.wimm.R;

public final class AddCategoryClearDateListener implements DialogInterface.OnClickListener {
  public final AddCategoryActivity activity;
  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    AddCategoryActivity addCategoryActivity = this.activity;
    addCategoryActivity.debtDateMillis = -1;
    addCategoryActivity.debtDateView.setText(R.string.no_return_date);
    addCategoryActivity.datePicker.dismiss();
  }

  public AddCategoryClearDateListener(AddCategoryActivity addCategoryActivity) {
    this.activity = addCategoryActivity;
  }
}
