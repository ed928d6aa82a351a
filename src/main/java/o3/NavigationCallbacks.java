/*
 * Handles two unrelated callbacks on one object. Reselecting the home or notifications item in a
 * MainActivity's bottom navigation opens AnalyticsActivity or PlanningBudgetsActivity for result
 * with request code 679. When a spotlight ends on an AccountsTargetsActivity, sets_tip2 is stored
 * as true in its prefs. The target has to match the callback that is invoked, or the cast throws.
 */
package o3;

import android.content.Intent;
import android.view.MenuItem;

import com.qualero.wimm.spotlight.OnSpotlightEndedListener;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qualero.wimm.AccountsTargetsActivity;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.main.PlanningBudgetsActivity;

import java.util.Objects;

import app.prefs.PreferenceUtils;

/**
 * One object serves two callbacks. target is a MainActivity or AccountsTargetsActivity depending on
 * the callback invoked.
 */
public final class NavigationCallbacks implements OnSpotlightEndedListener, BottomNavigationView.OnNavigationItemReselectedListener {
    public final Object target;

    public NavigationCallbacks(Object target) {
        this.target = target;
    }

    @Override
    public final void onNavigationItemReselected(MenuItem item) {
        MainActivity activity = (MainActivity) this.target;
        int requestBase = MainActivity.REQUEST_CODE_BASE;
        Objects.requireNonNull(activity);
        switch (item.getItemId()) {
            case R.id.navigation_home: {
                Intent intent = new Intent(activity, AnalyticsActivity.class);
                // busy blocks a second launch while one is pending; it is set only after the start
                // call, and nothing in this class clears it.
                if (!(activity.busy)) {
                    activity.startActivityForResult(intent, 679);
                    activity.busy = true;
                }
                break;
            }
            case R.id.navigation_notifications: {
                Intent intent = new Intent(activity, PlanningBudgetsActivity.class);
                if (!(activity.busy)) {
                    activity.startActivityForResult(intent, 679);
                    activity.busy = true;
                }
                break;
            }
            // Reselecting any other item does nothing.
            default:
                break;
        }
    }

    @Override
    public final void onEnded() {
        PreferenceUtils.putBoolean(((AccountsTargetsActivity) this.target).prefs, "sets_tip2", true);
    }
}
