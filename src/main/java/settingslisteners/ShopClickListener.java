package settingslisteners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qualero.wimm.premium.ShopActivity;
import com.qualero.wimm.settings.SettingsActivity;

/**
 * Kind 0 opens the shop (request 1000, "trCount" -1 as the other shop entries pass). Any other
 * kind opens the privacy policy, the page the intro screen links to.
 */
public final class ShopClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int kind;

    public ShopClickListener(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            Intent shopIntent = new Intent(activity, ShopActivity.class);
            shopIntent.putExtra("trCount", -1);
            activity.startActivityForResult(shopIntent, 1000);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/app/")));
        }
    }
}
