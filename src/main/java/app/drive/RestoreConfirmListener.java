/*
 * Yes-button handler for the restore question. It looks up the chosen file id at position i and
 * starts DownloadFileTask on a new thread to write that file over backupFile. It then shows the
 * dask dialog and closes the question.
 */
package app.drive;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import java.io.File;

public final class RestoreConfirmListener implements DialogInterface.OnClickListener {
    public final DriveManager m;
    public final Activity activity;
    public final ArrayAdapter adapter;
    public final int i;
    public final Dialog dask;
    public final File backupFile;

    public RestoreConfirmListener(final DriveManager manager, Activity activity, ArrayAdapter adapter, int i, Dialog dask, File backupFile) {
        this.m = manager;
        this.activity = activity;
        this.adapter = adapter;
        this.i = i;
        this.dask = dask;
        this.backupFile = backupFile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // adapter is the id adapter from ShowBackupListTask, so the item is a Drive file id; i is
        // the row fixed when the question was built.
        String dataFileId = (String)this.adapter.getItem(this.i);
        new Thread(new DownloadFileTask(this.m, this.backupFile, dataFileId, this.activity, this.dask)).start();
        // onClick runs on the UI thread, so runOnUiThread runs this at once; dask is therefore
        // shown before the download can post anything that cancels it.
        this.activity.runOnUiThread(new ShowDialogTask(this.dask, dialog));
    }
}
