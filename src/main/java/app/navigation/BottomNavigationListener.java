package app.navigation;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qualero.wimm.R;
import com.qualero.wimm.main.AnalyticsActivity;
import com.qualero.wimm.main.MainActivity;
import com.qualero.wimm.main.PlanningBudgetsActivity;

/**
 * Bottom navigation of the main screen: the first item opens the analytics screen, the last the
 * planning screen, both with request code 679. The main screen's own item stays selected, so
 * every call returns false.
 */
public final class BottomNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public BottomNavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Intent intent = null;
        if (item.getItemId() == R.id.navigation_home) {
            intent = new Intent(activity, AnalyticsActivity.class);
        } else if (item.getItemId() == R.id.navigation_notifications) {
            intent = new Intent(activity, PlanningBudgetsActivity.class);
        }
        // busy blocks a second launch until the activity resumes.
        if (intent != null && !activity.busy) {
            activity.startActivityForResult(intent, 679);
            activity.busy = true;
        }
        return false;
    }
}
