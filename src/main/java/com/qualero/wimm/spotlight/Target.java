package com.qualero.wimm.spotlight;

import android.graphics.PointF;

/**
 * One step of a tour: the circle left clear over the screen and the texts shown beside it.
 */
public interface Target {
    /** Centre of the circle, in screen pixels. */
    PointF getPoint();

    float getRadius();

    String getTitle();

    String getDescription();

    /** Drawable behind the title and description, or 0 for none. */
    int getTitleBack();
}
