/*
 * UI-thread finish of a successful upload. It closes dask, saves the current local time as
 * set_lastreserved in SettingsData, shows the same text in the txLastSave view, and toasts the
 * uploaded message. TokenFetchTask overwrites set_lastreserved only while it holds its default
 * text, so this timestamp survives later sign-ins.
 */
package app.drive;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.Toast;

import com.qualero.wimm.R;

import java.util.Calendar;

public final class UploadSuccessTask implements Runnable {
    public final Dialog dask;
    public final Activity activity;

    public UploadSuccessTask(final Dialog dask, final Activity activity) {
        this.dask = dask;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.dask.cancel();
        SharedPreferences sp = this.activity.getSharedPreferences("SettingsData", 0);
        SharedPreferences.Editor spEditor = sp.edit();
        Calendar cal = Calendar.getInstance();
        // The month name follows the device locale, so the stored text differs between languages.
        String monthName = (String)DateFormat.format("MMM", cal.getTime());
        // Format is day, short month, year, 24-hour hour:minute, e.g. 3 Jan 2024 14:05.
        String savTime = cal.get(5)
            + " " + monthName
            + " " + cal.get(1)
            + " " + DateFormat.format("HH:mm", cal.getTime());
        // The key holds display text, not a number; TokenFetchTask compares it against its default
        // string.
        spEditor.putString("set_lastreserved", savTime);
        spEditor.apply();
        TextView txTime = this.activity.findViewById(R.id.txLastSave);
        txTime.setText(savTime);
        String textToShow = this.activity.getString(R.string.str_rest_loaded);
        Toast.makeText(this.activity.getApplicationContext(), textToShow, Toast.LENGTH_SHORT).show();
    }
}
