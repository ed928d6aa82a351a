/*
 * Handles a tap on one row of the backup list. It records the row position in the shared
 * DriveManager, then asks the user to confirm the restore. A yes hands the position, the id
 * adapter and the target file to RestoreConfirmListener; a no only dismisses the question.
 */
package app.drive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import app.ui.DismissClickListener;

import com.qualero.wimm.R;

import java.io.File;

public final class BackupSelectListener implements DialogInterface.OnClickListener {
    public final DriveManager m;
    public final Activity activity;
    /**
     * ShowBackupListTask passes its adapter of Drive file ids here, not the display labels. Row
     * positions still match because both adapters were filled in the same order.
     */
    public final ArrayAdapter names;
    public final Dialog dask;
    public final File backupFile;

    public BackupSelectListener(final DriveManager manager, final Activity activity, final ArrayAdapter names, final Dialog dask, final File backupFile) {
        this.m = manager;
        this.activity = activity;
        this.names = names;
        this.dask = dask;
        this.backupFile = backupFile;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        this.m.selectedIndex = item;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.restore_this_backup);
        builder.setMessage(R.string.str_rest_q1_2);
        // The position is read back and copied into the confirm listener, so the listener keeps
        // this tap's row even if selectedIndex changes before yes is pressed.
        int selectedIndex = this.m.selectedIndex;
        builder.setPositiveButton(this.activity.getString(R.string.yes), new RestoreConfirmListener(this.m, this.activity, this.names, selectedIndex, this.dask, this.backupFile));
        builder.setNegativeButton(this.activity.getString(R.string.no), DismissClickListener.DISMISS);
        builder.show();
    }
}
