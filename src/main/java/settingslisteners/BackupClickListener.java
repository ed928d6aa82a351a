package settingslisteners;

import android.content.Intent;
import android.view.View;

import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.RestoreDataActivity;
import com.qualero.wimm.settings.SettingsActivity;

/**
 * The backup rows of the settings (backup, restore, Drive account) all open the backup screen,
 * request 990, after which the settings show the last backup again. Backup is premium only: while
 * sets_advEnab is true (false when missing, as on this screen) the shop opens instead, request
 * 1000, with mode as "trCount".
 */
public final class BackupClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int mode;

    public BackupClickListener(SettingsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        if (activity.prefs.getBoolean("sets_advEnab", false)) {
            Intent shopIntent = new Intent(activity, ShopActivity.class);
            shopIntent.putExtra("trCount", mode);
            activity.startActivityForResult(shopIntent, 1000);
        } else {
            activity.startActivityForResult(new Intent(activity, RestoreDataActivity.class), 990);
        }
    }
}
