/*
 * When the watched field gains focus, opens ShopActivity with trCount -1 and request code 1000,
 * then disables commentInput. Losing focus does nothing.
 */
package app.listeners2;

import android.content.Intent;
import android.view.View;

import com.qualero.wimm.main.TransactionActivity;
import com.qualero.wimm.premium.ShopActivity;

/**
 * Listener that opens the shop when the field gets focus
 */
public final class TransactionFocusListener implements View.OnFocusChangeListener {
    // Parent activity
    public final TransactionActivity activity;

    public TransactionFocusListener(TransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        TransactionActivity activity = this.activity;

        if (hasFocus) {
            Intent intent = new Intent(activity, ShopActivity.class);
            intent.putExtra("trCount", -1);
            activity.startActivityForResult(intent, 1000);
            // Once disabled, commentInput cannot be edited after returning from the shop until
            // something re-enables it.
            activity.commentInput.setEnabled(false);
        }
    }
}
