/*
 * UI-thread task that shows the single-choice dialog of backups in the MyDialogRestore style.
 * Labels come from names, and taps go to BackupSelectListener. That listener gets the id adapter
 * and the restore target, so the chosen row can be confirmed and downloaded. The cancel button
 * dismisses through the shared listener.
 */
package app.drive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ArrayAdapter;

import androidx.appcompat.view.ContextThemeWrapper;

import com.qualero.wimm.R;

import java.io.File;

public final class ShowBackupListTask implements Runnable {
    public final DriveManager m;
    public final Activity activity;
    public final ArrayAdapter names;
    public final ArrayAdapter ids2;
    public final Dialog dask;
    public final File backupFile;

    public ShowBackupListTask(final DriveManager manager, final Activity activity, final ArrayAdapter names,
        final ArrayAdapter ids2, final Dialog dask, final File backupFile) {
        this.m = manager;
        this.activity = activity;
        this.names = names;
        this.ids2 = ids2;
        this.dask = dask;
        this.backupFile = backupFile;
    }

    @Override
    public void run() {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(this.activity, R.style.MyDialogRestore);
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        this.m.selectedIndex = 0;
        builder.setTitle(R.string.select_backup);
        builder.setNegativeButton(this.activity.getString(android.R.string.cancel), DismissCancelListener.dismissListener);
        // A checked item of -1 leaves no row preselected. A tap calls BackupSelectListener.onClick
        // with the row position, and the list stays open behind the confirmation question.
        builder.setSingleChoiceItems(this.names, -1, new BackupSelectListener(this.m, this.activity, this.ids2, this.dask, this.backupFile));
        builder.show();
    }
}
