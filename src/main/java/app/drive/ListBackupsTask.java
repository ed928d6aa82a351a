/*
 * Worker-thread task that fetches the app-data backups from Drive, newest first, and turns them
 * into a pick list. Listed files past the first 50 are deleted. The rest become a label adapter
 * and a parallel id adapter in the same order, which ShowBackupListTask shows on the UI thread.
 * Any exception before that posts ListErrorTask instead.
 */
package app.drive;

import android.app.Activity;
import android.app.Dialog;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;

import com.google.api.services.drive.model.FileList;
import com.qualero.wimm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public final class ListBackupsTask implements Runnable {
    public final DriveManager m;
    public final Activity activity;
    public final Dialog dask;
    public final File backupFile;

    public ListBackupsTask(final DriveManager manager, final Activity activity, final Dialog dask, final File backupFile) {
        this.m = manager;
        this.activity = activity;
        this.dask = dask;
        this.backupFile = backupFile;
    }

    @Override
    public void run() {
        try {
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
            metadata.setName("wim_conf_database.db");
            metadata.setMimeType("application/x-sqlite3");
            metadata.setParents(Collections.singletonList("appDataFolder"));
            // Only one page of at most 200 files is read; nextPageToken is requested but not
            // followed, so files beyond 200 are neither shown nor deleted here.
            FileList result = this.m.drive.files().list()
                .setSpaces("appDataFolder")
                .setFields("nextPageToken, files(id, name, modifiedTime, size)")
                .setOrderBy("modifiedTime desc")
                .setPageSize(200).execute();
            List<String> ids = new ArrayList<>();
            List<String> fileNames = new ArrayList<>();
            List<String> isThereAnyFile = new ArrayList<>();

            // The first 50 listed backups are offered, the rest are deleted
            int flc = 0;
            for (com.google.api.services.drive.model.File file : result.getFiles()) {
                // flc is incremented before the test, so files 1 to 50 are kept. With 60 listed,
                // 50 are shown and the 10 oldest are deleted; a failed delete is ignored and the
                // loop goes on.
                if (++flc > 50) {
                    try {
                        this.m.drive.files().delete(file.getId()).execute();
                    } catch (Exception ignored) {
                    }
                } else {
                    ids.add(file.getId());
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(file.getModifiedTime().getValue());
                    String savTime = (String) DateFormat.format("MMM", cal.getTime());
                    // Uses the same layout as the upload timestamp in UploadSuccessTask, but with
                    // a comma before the time.
                    savTime = cal.get(5) + " " + savTime + " " + cal.get(1) + ",";
                    savTime = savTime + " " + DateFormat.format("HH:mm", cal.getTime());
                    // Integer division truncates: 2,048,000 bytes give 2000 KB, and a file under
                    // 1024 bytes shows 0 KB.
                    long fsk = file.getSize() / 1024L;
                    fileNames.add(file.getName() + "\n" + savTime + ", " + fsk + " KB");
                }
            }
            // names and ids2 are filled from lists built in the same loop, so position n of each
            // refers to the same file; the restore path depends on that.
            ArrayAdapter<String> names = new ArrayAdapter<String>(this.activity, R.layout.select_dialog_singlechoice);
            ArrayAdapter<String> ids2 = new ArrayAdapter<String>(this.activity, R.layout.select_dialog_singlechoice);
            ArrayAdapter<String> tis = new ArrayAdapter<String>(this.activity, R.layout.select_dialog_singlechoice);
            names.addAll(fileNames);
            ids2.addAll(ids);
            tis.addAll(isThereAnyFile);
            this.dask.cancel();
            this.activity.runOnUiThread(new ShowBackupListTask(this.m, this.activity, names, ids2, this.dask, this.backupFile));
        } catch (Exception e) {
            this.activity.runOnUiThread(new ListErrorTask(this.dask, this.activity));
        }
    }
}
