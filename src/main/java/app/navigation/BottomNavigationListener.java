package app.navigation;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qualero.wimm.main.MainActivity;

import o3.NavigationCallbacks;

/**
 * Bottom navigation of the main screen: NavigationCallbacks opens analytics or planning (request
 * 679). The main screen's own item stays selected, so every call returns false.
 */
public final class BottomNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public BottomNavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
        new NavigationCallbacks(activity).onNavigationItemReselected(item);
        return false;
    }
}
