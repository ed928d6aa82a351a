/*
 * UI-thread finish of a successful restore: it closes dask, sets the set_bdrestored flag in the
 * SettingsData preferences, and shows the restored message as a toast.
 */
package app.drive;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.qualero.wimm.R;

public final class RestoreSuccessTask implements Runnable {
    public final Activity activity;
    public final Dialog dask;

    public RestoreSuccessTask(final Activity activity, final Dialog dask) {
        this.activity = activity;
        this.dask = dask;
    }

    @Override
    public void run() {
        String textToShow = this.activity.getString(R.string.str_rest_restored);
        this.dask.cancel();
        SharedPreferences sp = this.activity.getSharedPreferences("SettingsData", 0);
        SharedPreferences.Editor editor = sp.edit();
        // apply() writes to disk asynchronously, but the in-memory preferences already read true
        // once it returns.
        editor.putBoolean("set_bdrestored", true);
        editor.apply();
        Toast.makeText(this.activity.getApplicationContext(), textToShow, Toast.LENGTH_SHORT).show();
    }
}
