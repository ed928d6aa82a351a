/*
 * Worker-thread task that downloads one Drive file by id into targetFile, then reports back on the
 * UI thread. Success posts RestoreSuccessTask, and any exception posts DialogActivityTask with
 * dask. Bytes are written to a sibling ".tmp" file, so a broken download never overwrites the
 * existing target.
 */
package app.drive;

import android.app.Activity;
import android.app.Dialog;

import dialogs.DialogActivityTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DownloadFileTask implements Runnable {
    public final DriveManager m;
    public final File targetFile;
    public final String fileId;
    public final Activity activity;
    public final Dialog dask;

    public DownloadFileTask(final DriveManager m, final File targetFile, final String fileId, final Activity activity, final Dialog dask) {
        this.m = m;
        this.targetFile = targetFile;
        this.fileId = fileId;
        this.activity = activity;
        this.dask = dask;
    }

    @Override
    public void run() {
        try {
            // The download goes to a temporary file; targetFile is replaced only once it is whole.
            File tmpFile = new File(this.targetFile.getPath() + ".tmp");
            OutputStream outputStream = new FileOutputStream(tmpFile);
            try {
                this.m.drive.files().get(this.fileId).executeMediaAndDownloadTo(outputStream);
                outputStream.flush();
            } finally {
                // Closing in finally releases the stream even when the download throws; the
                // exception then skips the rename below.
                outputStream.close();
            }
            // The old file is removed first because File.renameTo may fail when the destination
            // exists. A false result is turned into an IOException so it takes the failure path.
            this.targetFile.delete();
            if (!tmpFile.renameTo(this.targetFile)) {
                throw new IOException("rename failed");
            }

            this.activity.runOnUiThread(new RestoreSuccessTask(this.activity, this.dask));
        } catch (Exception e) {
            e.getMessage();
            this.activity.runOnUiThread(new DialogActivityTask(this.dask, this.activity, 1));
        }
    }
}
