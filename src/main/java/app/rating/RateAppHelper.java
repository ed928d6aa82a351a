package app.rating;

import android.app.Activity;
import android.app.AlertDialog;

import com.qualero.wimm.R;

import app.adapter.OptionClickListener;

public final class RateAppHelper {

    /**
     * Asks the user to rate the app. The rate button opens the store page and then closes the
     * dialog (OptionClickListener); "later" only closes it.
     */
    public static void showRateDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialogRoundedCorner)
                .setTitle(R.string.enjoying_the_app)
                .setPositiveButton(R.string.rate_app, null)
                .setNegativeButton(R.string.later, null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OptionClickListener(activity, dialog, 1));
    }
}
