package settingslisteners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualero.wimm.R;
import com.qualero.wimm.settings.SettingsActivity;

import app.listeners.DismissDialogListener;

/**
 * Kind 0: first day of the week, "set_weektype" 0 Sunday or 1 Monday, picked in a dialog. Any
 * other kind: shares a link to the app.
 */
public final class ShareClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final int kind;

    public ShareClickListener(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            String[] days = {activity.getString(R.string.sunday), activity.getString(R.string.monday)};
            // Any stored value other than 0 counts as Monday, as the row label shows it.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.sets_first_weekday)
                    .setSingleChoiceItems(days, activity.weekType == 0 ? 0 : 1, this)
                    .setNegativeButton(android.R.string.cancel, DismissDialogListener.SETTINGS_DISMISS)
                    .show();
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                    + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.sets_share)));
        }
    }

    /** The day picked in the dialog: its index is the stored value. */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.weekType = which;
        activity.prefs.edit().putInt("set_weektype", which).apply();
        TextView weekText = activity.findViewById(R.id.weekdtptext);
        weekText.setText(which == 0 ? R.string.sunday : R.string.monday);
        dialog.dismiss();
    }
}
