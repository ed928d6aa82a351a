/*
 * Dialog button handler that records the choice to be asked about rating later. It stores
 * set_ask_auto = 1 in the apprater preferences, then cancels the dialog.
 */
package app.listeners2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.qualero.wimm.main.MainActivity;

/**
 * Listener for telling the "Ask rate later"
 */
public final class AskLaterClickListener implements DialogInterface.OnClickListener {
    // Main activity
    public final MainActivity activity;

    public AskLaterClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = activity;
        SharedPreferences.Editor prefs = context.getSharedPreferences("apprater", 0).edit();
        prefs.putInt("set_ask_auto", 1);
        // apply() writes in the background, so the dialog closes without waiting on storage.
        prefs.apply();
        dialog.cancel();
    }
}
