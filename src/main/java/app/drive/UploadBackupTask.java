/*
 * Worker-thread task that uploads backupFile to the Drive app-data folder as a new SQLite file
 * named after the device model. Before the upload, it closes the app database and prunes old
 * backups. Success posts UploadSuccessTask and any exception posts UploadErrorTask, both on the UI
 * thread.
 */
package app.drive;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

import app.database.DatabaseHelper;

import com.google.api.services.drive.model.FileList;

import com.google.api.client.http.FileContent;

import java.io.File;
import java.util.Collections;

public final class UploadBackupTask implements Runnable {
    public final DriveManager m;
    public final Activity activity;
    public final File backupFile;
    public final Dialog dask;

    public UploadBackupTask(final DriveManager m, final Activity activity, final File backupFile, final Dialog dask) {
        this.m = m;
        this.activity = activity;
        this.backupFile = backupFile;
        this.dask = dask;
    }

    @Override
    public void run() {
        try {
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
            // A device model string X gives the name WIMM_X.db. Each upload creates a new file, so
            // several backups can share a name and are told apart by id and time.
            metadata.setName("WIMM_" + Build.MODEL + ".db");
            metadata.setMimeType("application/x-sqlite3");
            metadata.setParents(Collections.singletonList("appDataFolder"));
            // The database is closed before FileContent reads the file, so no open connection
            // writes to it during the upload.
            DatabaseHelper.getInstance(this.activity).close();
            FileContent mediaContent = new FileContent("application/x-sqlite3", this.backupFile);
            // One page of up to 200 files, newest first; the order matters because only positions
            // after 50 are deleted.
            FileList result = this.m.drive.files().list()
                .setSpaces("appDataFolder")
                .setFields("nextPageToken, files(id, name, modifiedTime)")
                .setOrderBy("modifiedTime desc")
                .setPageSize(200).execute();
            // Delete every listed backup past the newest 50
            int x = 0;
            for (com.google.api.services.drive.model.File file : result.getFiles()) {
                ++x;
                // Pruning runs before create, so up to 51 backups exist after an upload. With 55
                // listed, the 5 oldest are deleted and the new file makes 51. A failed delete is
                // skipped without stopping the upload.
                if (x > 50) {
                    try {
                        this.m.drive.files().delete(file.getId()).execute();
                    } catch (Exception ignored) {
                    }
                }
            }
            com.google.api.services.drive.model.File file = this.m.drive.files().create(metadata, mediaContent).setFields("id").execute();
            this.activity.runOnUiThread(new UploadSuccessTask(this.dask, this.activity));
        } catch (Exception e) {
            e.getMessage();
            this.activity.runOnUiThread(new UploadErrorTask(this.dask, this.activity));
        }
    }
}
