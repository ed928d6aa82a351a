/*
 * Handles clicks for two hosts. Mode 0, on AddAutoActivity, opens ArchievesActivity for a result
 * with request code 246. Any other mode records setup acceptance in preferences, then moves the
 * setup pager from page 0 to page 1. From page 1 onward it shows a defaults dialog that cannot be
 * cancelled.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.listeners2.ActionDialogClickListener;

import com.qualero.wimm.AddAutoActivity;
import com.qualero.wimm.ArchievesActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.onboarding.SetupActivity;

import base.BaseActivity;

public final class SetupClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseActivity host;

    public SetupClickListener(BaseActivity host, int mode) { this.mode = mode; this.host = host; }

    @Override public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AddAutoActivity a = (AddAutoActivity) host;
                Intent intentFL = new Intent(a, ArchievesActivity.class);
                // Sends type 4 and actionType 1; request code 246 keeps this reply apart from the
                // 245 and 248 replies used by other listeners.
                intentFL.putExtra("type", 4);
                intentFL.putExtra("actionType", 1);
                a.startActivityForResult(intentFL, 246);
                break;
            }
            default: {
                SetupActivity a = (SetupActivity) host;
                // The flag is written on every press, before the page check. apply() stores it
                // asynchronously.
                SharedPreferences.Editor editor = a.getMSettings().edit();
                editor.putBoolean("set_setup_accept", true);
                editor.apply();
                ViewPager viewPager = a.viewPager;
                int currentPage = viewPager.getCurrentItem();
                // Only page 0 advances. A press on page 1 or later shows the dialog instead of
                // moving on.
                if (currentPage < 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    android.app.AlertDialog.Builder d = new android.app.AlertDialog.Builder(a, R.style.AlertDialogRoundedCorner);
                    // Not cancelable, so the dialog closes only through its positive button, which
                    // ActionDialogClickListener mode 1 handles.
                    d.setCancelable(false);
                    d.setTitle(R.string.str_default_cats)
                            .setMessage(R.string.str_default_catsm);
                    d.setPositiveButton(R.string.str_all_got,
                            new ActionDialogClickListener(a, 1));
                    d.show();
                }
                break;
            }
        }
    }
}
