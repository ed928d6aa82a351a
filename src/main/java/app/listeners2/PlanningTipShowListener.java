/*
 * Runs when an earlier spotlight ends. It moves the planning pager to page 3, shows a
 * single-target spotlight tip whose end is handled by PlanningTipCloseListener, and then marks
 * both tip flags in settingsPrefs. The paging step and the overlay step each have their own catch,
 * so a failure in either one still lets the flags be written.
 */
package app.listeners2;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.Display;
import android.view.animation.DecelerateInterpolator;

import app.tip.BudgetTipStartListener;

import com.qualero.wimm.R;
import com.qualero.wimm.main.PlanningBudgetsActivity;
import com.qualero.wimm.spotlight.OnSpotlightEndedListener;
import com.qualero.wimm.spotlight.SimpleTarget;
import com.qualero.wimm.spotlight.Spotlight;
import com.qualero.wimm.spotlight.Target;

import java.util.ArrayList;

public final class PlanningTipShowListener implements OnSpotlightEndedListener {

    public final PlanningBudgetsActivity activity;

    public PlanningTipShowListener(PlanningBudgetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnded() {
        PlanningBudgetsActivity a = activity;

        // Switch the pager to page 3, ignoring failures
        try {
            a.viewPager.setCurrentItem(3);
        } catch (Exception ignored) { }

        // Show the tip overlay
        try {
            Display display = a.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // The target sits at half the width and a third of the height, with radius width /
            // 1.5; a 1080 x 1920 display gives point (540, 640) and radius 720.
            SimpleTarget.Builder pointBuilder = new SimpleTarget.Builder(a)
                    .setPoint(size.x / 2, size.y / 3)
                    .setRadius(size.x / 1.5f);
            pointBuilder.setTitle(a.getString(R.string.str_ne_bud5));
            pointBuilder.setDescription(a.getString(R.string.str_ne_bud6));
            SimpleTarget point = pointBuilder.build();

            ArrayList<Target> items = new ArrayList<>();
            items.add(point);

            Spotlight renderer = Spotlight.with(a);
            // Transitions last 300 ms and are eased by a DecelerateInterpolator with factor 2.
            renderer.setDuration(300L);
            renderer.setAnimation(new DecelerateInterpolator(2f));
            renderer.setTargets(items);
            renderer.setOnSpotlightStartedListener(BudgetTipStartListener.INSTANCE);
            renderer.setOnSpotlightEndedListener(new PlanningTipCloseListener(a));

            renderer.start();

        } catch (Exception ignored) { }

        // Mark the tips as shown
        SharedPreferences.Editor editor = a.settingsPrefs.edit();
        // The flags are written right after start() rather than when the tip ends, and apply()
        // saves them asynchronously; PlanningTipCloseListener writes sets_tip4_n again once the
        // tip closes.
        editor.putBoolean("sets_tip4_n", true);
        editor.putBoolean("sets_tip44", true);
        editor.apply();
    }
}
