package app.listeners2;

import android.content.DialogInterface;
import android.content.Intent;

import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.premium.ShopActivity;

/**
 * Listener that opens the shop
 */
public final class UpgradeClickListener implements DialogInterface.OnClickListener {
    // Context
    public final MainActivity activity;

    public UpgradeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the current badgeCount as trCount and starts ShopActivity without a result
     * code, then cancels the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        int requestCode = MainActivity.REQUEST_CODE_BASE;
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra("trCount", activity.badgeCount);
        activity.startActivity(intent);
        dialog.cancel();
    }
}
