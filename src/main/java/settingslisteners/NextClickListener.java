package settingslisteners;

import android.content.Intent;
import android.view.View;

import com.qualero.wimm.TagsActivity;
import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.SettingsActivity;

/**
 * The auto-transaction rules row of the settings: opens TagsActivity with "ActType" 1, the list of
 * rules. Rules are premium only: while sets_advEnab is true (false when missing, as on this
 * screen) the shop opens instead, request 1000, with mode as "trCount".
 */
public final class NextClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int mode;

    public NextClickListener(SettingsActivity activity, int mode) {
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
            Intent rulesIntent = new Intent(activity, TagsActivity.class);
            rulesIntent.putExtra("ActType", 1);
            activity.startActivity(rulesIntent);
        }
    }
}
