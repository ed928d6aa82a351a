package settingslisteners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualero.wimm.R;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.SettingsActivity;

import app.listeners.DismissDialogListener;

/**
 * Day of the month on which monthly periods start ("set_monthstart", 1 to 28 so that every month
 * has it). Premium only: while sets_advEnab is true the shop opens instead, request 1000, with
 * mode as "trCount".
 */
public final class MonthStartClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final int mode;

    public MonthStartClickListener(SettingsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        if (activity.prefs.getBoolean("sets_advEnab", false)) {
            Intent shopIntent = new Intent(activity, ShopActivity.class);
            shopIntent.putExtra("trCount", mode);
            activity.startActivityForResult(shopIntent, 1000);
            return;
        }
        String[] days = new String[28];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.valueOf(i + 1);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sets_month_start)
                .setSingleChoiceItems(days, activity.monthStart - 1, this)
                .setNegativeButton(android.R.string.cancel, DismissDialogListener.SETTINGS_DISMISS)
                .show();
    }

    /** A day picked in the list: which is its index, so the day is which + 1. */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.monthStart = which + 1;
        activity.prefs.edit().putInt("set_monthstart", activity.monthStart).apply();
        TextView monthText = activity.findViewById(R.id.monthdtext);
        monthText.setText(String.format("%d %s", activity.monthStart, activity.getString(R.string.day)));
        dialog.dismiss();
    }
}
