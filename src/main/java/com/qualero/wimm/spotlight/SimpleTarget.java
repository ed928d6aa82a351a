package com.qualero.wimm.spotlight;

import android.app.Activity;
import android.graphics.PointF;

/**
 * A circle at a point with a title and a description.
 */
public class SimpleTarget implements Target {
    private final PointF point;
    private final float radius;
    private final String title;
    private final String description;
    private final int titleBack;

    private SimpleTarget(Builder builder) {
        this.point = new PointF(builder.x, builder.y);
        this.radius = builder.radius;
        this.title = builder.title;
        this.description = builder.description;
        this.titleBack = builder.titleBack;
    }

    @Override
    public PointF getPoint() {
        return point;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getTitleBack() {
        return titleBack;
    }

    public static class Builder {
        private float x;
        private float y;
        private float radius;
        private String title = "";
        private String description = "";
        private int titleBack;

        /**
         * The activity is the one the tour runs over; the target itself only keeps its values.
         */
        public Builder(Activity activity) {
        }

        /** Centre of the circle in screen pixels, as getLocationOnScreen gives them. */
        public Builder setPoint(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /** Drawable shown behind the title and description. */
        public Builder setTitleBack(int drawableRes) {
            this.titleBack = drawableRes;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(this);
        }
    }
}
