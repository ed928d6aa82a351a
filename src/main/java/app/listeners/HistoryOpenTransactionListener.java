/*
 * Opens the history entry at the stored position when its dialog button is pressed, then cancels
 * the dialog, which also fires any cancel listener set on it.
 */
package app.listeners;

import android.content.DialogInterface;

import com.qualero.wimm.HistoryActivity;

public final class HistoryOpenTransactionListener implements DialogInterface.OnClickListener {
  public final HistoryActivity activity;
  public final int position;

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    HistoryActivity historyActivity = this.activity;
    int position = this.position;
    historyActivity.openTransaction(position);
    dialogInterface.cancel();
  }

  public HistoryOpenTransactionListener(HistoryActivity historyActivity, int position) {
    this.activity = historyActivity;
    this.position = position;
  }
}
