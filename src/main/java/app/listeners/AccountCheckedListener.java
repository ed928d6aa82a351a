/*
 * Mirrors a switch into the activity's counting field: turning it on sets counting to 0, turning
 * it off sets 12, and nothing else on the screen changes here.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.qualero.wimm.AddAccountActivity;

public final class AccountCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final AddAccountActivity activity;
    public AccountCheckedListener(AddAccountActivity ctx) {
        this.activity = ctx;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            activity.counting = 0;
        } else {
            activity.counting = 12;
        }
    }
}
