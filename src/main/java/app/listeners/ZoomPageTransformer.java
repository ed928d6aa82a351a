/*
 * Shrinks and fades ViewPager pages by their distance from the centre, with the same formula as
 * MainPagerCallbacks.
 */
package app.listeners;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class ZoomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public final void transformPage(View view, float position) {
        // Position 0.5 gives scale 0.76 and alpha 0.75.
        float trans = .28f * position;
        view.setScaleX(.9f - Math.abs(trans));
        view.setScaleY(.9f - Math.abs(trans));
        view.setAlpha(1 - Math.abs(position * .5f));
    }
}
