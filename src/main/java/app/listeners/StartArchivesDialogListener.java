/*
 * Handles a dialog button on the history screen. It opens ArchievesActivity for a result with
 * request code 9245, passing type 4, typeToTran true, actionType 1 and selected -1.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.qualero.wimm.ArchievesActivity;
import com.qualero.wimm.HistoryActivity;

public final class StartArchivesDialogListener implements DialogInterface.OnClickListener {
    public final HistoryActivity history;

    public StartArchivesDialogListener(HistoryActivity history) { this.history = history; }

    @Override public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(history, ArchievesActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("typeToTran", true);
        intent.putExtra("actionType", 1);
        intent.putExtra("selected", -1);
        // With SINGLE_TOP, an ArchievesActivity already on top of the task gets this intent
        // through onNewIntent instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        history.startActivityForResult(intent, 9245);
    }
}
