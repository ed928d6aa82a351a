/*
 * Timer task that steps the intro pager. While the activity's currentPosition is 5 or less, it
 * shows that page and increments the counter. Once the counter passes 5, it cancels the activity's
 * trialTimer and goes back to page 0. The activity must have set viewPager, and must also have set
 * trialTimer before the wrap-around, or the Kotlin intrinsics throw.
 */
package app.setup;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

import com.qualero.wimm.onboarding.IntroActivity;

import java.util.Timer;

public final class IntroAutoScroller implements Runnable {

    public final IntroActivity activity;

    public IntroAutoScroller(IntroActivity activity) {
        this.activity = activity;
    }

    // Shows the next intro page; after the last one the timer stops and the pager returns to the first page.
    @Override
    public final void run() {
        if (activity.currentPosition <= 5) {
            ViewPager viewPager;

            viewPager = activity.viewPager;
            if (null == viewPager) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }

            int cur;

            // The page shown is the value before the increment: a position of 3 shows page 3 and
            // leaves 4 for the next tick.
            activity.currentPosition = (cur = activity.currentPosition) + 1;
            viewPager.setCurrentItem(cur);
        } else {
            final Timer t;

            t = activity.trialTimer;
            Intrinsics.checkNotNull(t);
            t.cancel();

            activity.currentPosition = 0;

            final ViewPager viewPager;

            if (null != (viewPager = activity.viewPager)) {
                // Set to 1 rather than 0 because page 0 is being shown now, so the next tick
                // continues with page 1.
                activity.currentPosition = 1;
                viewPager.setCurrentItem(0);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }
        }
    }
}
