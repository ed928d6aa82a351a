/*
 * Runs on the UI thread after the backup listing fails: it closes the dask dialog and shows a
 * short toast asking the user to check the connection and try again.
 */
package app.drive;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.qualero.wimm.R;

public final class ListErrorTask implements Runnable {
    public final Dialog dask;
    public final Activity activity;

    public ListErrorTask(final Dialog dask, final Activity activity) {
        this.dask = dask;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.dask.cancel();
        int resId = R.string.please_check_your_internet_connection_and_try_again;
        Toast.makeText(this.activity.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
