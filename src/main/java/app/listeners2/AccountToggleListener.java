/*
 * Toggles the transaction screen's account-name field. Unchecking saves the typed name into the
 * activity, then shows a disabled placeholder at half opacity. Checking puts the saved name back
 * and re-enables the field at full opacity.
 */
package app.listeners2;

import android.widget.CompoundButton;

import com.qualero.wimm.R;
import com.qualero.wimm.main.TransactionActivity;

/**
 * Listener for checking/unchecking the account
 */
public final class AccountToggleListener implements CompoundButton.OnCheckedChangeListener {
    // Parent activity
    public final TransactionActivity activity;

    public AccountToggleListener(TransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TransactionActivity activity = this.activity;
        if (isChecked) {
            activity.accountNameView.setText(activity.accountName);
            activity.accountNameView.setEnabled(true);
            activity.accountNameView.setAlpha(1f);
        } else {
            // The text is saved before the placeholder overwrites it, so that the next check can
            // restore it.
            activity.accountName = activity.accountNameView.getText().toString();
            activity.accountNameView.setText(R.string.str_all_outacc);
            activity.accountNameView.setEnabled(false);
            activity.accountNameView.setAlpha(0.5f);
        }
    }
}
