/*
 * Shows or hides the activity's autoLayout section as a switch flips; unchecked uses GONE rather
 * than INVISIBLE, so the hidden section also gives up its space in the layout.
 */
package app.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.qualero.wimm.AddAccountActivity;

public final class AccountVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final AddAccountActivity activity;
    public AccountVisibilityListener(AddAccountActivity ctx) {
        this.activity = ctx;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            activity.autoLayout.setVisibility(View.VISIBLE);
        } else {
            activity.autoLayout.setVisibility(View.GONE);
        }
    }
}
