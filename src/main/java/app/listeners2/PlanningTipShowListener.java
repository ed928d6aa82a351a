package app.listeners2;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.Display;
import android.view.animation.DecelerateInterpolator;

import app.chart.ChartElement;
import app.chart.ChartPoint;
import app.chart.ChartRenderer;
import app.chart.ReadyCallback;
import app.tip.AnimationConstants;
import app.tip.TipActionListener;

import com.qualero.wimm.R;
import com.qualero.wimm.main.PlanningBudgetsActivity;

import java.util.ArrayList;

/**
 * Moves the pager to page 3, shows a one-point tip overlay, and then sets both tip flags.
 */
public final class PlanningTipShowListener implements ReadyCallback {

    public final PlanningBudgetsActivity activity;

    public PlanningTipShowListener(PlanningBudgetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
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

            // The point is centred horizontally at a third of the screen height, with a radius of
            // two thirds of the width. For example, 1080x1920 gives (540, 640) with radius 720.
            ChartPoint.ChartPointBuilder pointBuilder = new ChartPoint.ChartPointBuilder(a)
                    .position(size.x / 2, size.y / 3)
                    .radius(size.x / 1.5f);
            pointBuilder.title = a.getString(R.string.str_ne_bud5);
            pointBuilder.subtitle = a.getString(R.string.str_ne_bud6);
            ChartPoint point = pointBuilder.build();

            ArrayList<ChartElement> items = new ArrayList<>();
            items.add(point);

            ChartRenderer renderer = new ChartRenderer(a);
            renderer.duration = 300L;
            renderer.interpolator = new DecelerateInterpolator(2f);
            renderer.items(items);
            renderer.easing = AnimationConstants.DEFAULT_EASING;
            renderer.listener = new TipActionListener(a);

            renderer.start();

        } catch (Exception ignored) { }

        // Mark the tips as shown
        SharedPreferences.Editor editor = a.settingsPrefs.edit();
        // These writes come after both try blocks, so the flags are set even when the page switch
        // or the overlay fails. apply() writes asynchronously.
        editor.putBoolean("sets_tip4_n", true);
        editor.putBoolean("sets_tip44", true);
        editor.apply();
    }
}
