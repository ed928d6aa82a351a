package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.qualero.wimm.R;

/**
 * Posted to the UI thread when a restore download fails; closes dask and asks the user to check the
 * connection. kind is the caller's tag; the app only posts kind 1.
 */
public final class DialogActivityTask implements Runnable {
    public final Dialog dask;
    public final Activity activity;
    public final int kind;

    public DialogActivityTask(final Dialog dask, final Activity activity, final int kind) {
        this.dask = dask;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.dask.cancel();
        int resId = R.string.please_check_your_internet_connection_and_try_again;
        Toast.makeText(this.activity.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
