/*
 * Draws the tour overlay that Spotlight adds over the activity and steps it through the targets.
 * show fades the view in and calls next, which advances index, fills and places the text block for
 * that target, and animates opened from 0 to 1 so onDraw grows the clear circle. Each tap on the
 * clickable view calls next again. Once index passes the last target, finish sets ending, fades
 * out, removes the view from its parent and calls the ended listener.
 */
package com.qualero.wimm.spotlight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The overlay Spotlight adds: a dim layer with a clear circle at the current target and the
 * target's texts placed below the circle, or above it when the circle is in the lower half.
 */
final class SpotlightView extends FrameLayout {
    private final Spotlight spotlight;
    private final Paint dimPaint = new Paint();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout textBlock;
    private final TextView titleView;
    private final TextView descriptionView;
    private final int margin;
    private final int[] location = new int[2];

    /**
     * Starts at -1 so the first next call moves it to 0; while it is -1 or past the last target,
     * onDraw draws no circle.
     */
    private int index = -1;
    /** Share of the current radius already opened, 0 to 1. */
    private float opened;
    /**
     * Set by finish so that taps during the fade-out neither advance index again nor start a
     * second fade.
     */
    private boolean ending;

    SpotlightView(Context context, Spotlight spotlight) {
        super(context);
        this.spotlight = spotlight;
        // A FrameLayout skips onDraw by default; without this neither the dim layer nor the circle
        // would be drawn.
        setWillNotDraw(false);
        // Clickable, so the overlay takes the taps and each one reaches the click listener set
        // below.
        setClickable(true);
        // An ARGB colour: mostly opaque black.
        dimPaint.setColor(0xCC000000);
        // CLEAR erases the pixels it covers, so the circle drawn with this paint leaves a
        // transparent hole in the dim rectangle.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        margin = dp(16);

        textBlock = new LinearLayout(context);
        textBlock.setOrientation(LinearLayout.VERTICAL);
        textBlock.setPadding(margin, margin / 2, margin, margin / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textBlock.addView(titleView);
        textBlock.addView(descriptionView);
        addView(textBlock, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    /** Fades the overlay in and opens the first target. */
    void show() {
        setAlpha(0f);
        animate().alpha(1f).setDuration(spotlight.duration).setInterpolator(spotlight.animation).start();
        next();
    }

    private void next() {
        if (ending) {
            return;
        }
        index++;
        if (index >= spotlight.targets.size()) {
            finish();
            return;
        }
        Target target = spotlight.targets.get(index);
        titleView.setText(target.getTitle());
        titleView.setVisibility(isEmpty(target.getTitle()) ? GONE : VISIBLE);
        descriptionView.setText(target.getDescription());
        descriptionView.setVisibility(isEmpty(target.getDescription()) ? GONE : VISIBLE);
        if (target.getTitleBack() != 0) {
            textBlock.setBackgroundResource(target.getTitleBack());
        } else {
            textBlock.setBackground(null);
        }
        // Before the first layout the width and height are 0, so placement is posted until after
        // layout. The posted runnable reads the current index when it runs.
        if (getWidth() > 0) {
            placeText(target);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    placeText(spotlight.targets.get(index));
                }
            });
        }
        // opened runs from 0 to 1 over the duration, and onDraw multiplies the radius by it, so
        // the circle grows from a point to its full size.
        ValueAnimator opening = ValueAnimator.ofFloat(0f, 1f);
        opening.setDuration(spotlight.duration);
        opening.setInterpolator(spotlight.animation);
        opening.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                opened = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        opening.start();
    }

    /** Fades out, removes the overlay and calls the ended listener. */
    private void finish() {
        ending = true;
        animate().alpha(0f).setDuration(spotlight.duration).setInterpolator(spotlight.animation)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // getParent is null when the view is no longer attached; the ended
                        // listener is called either way.
                        ViewGroup parent = (ViewGroup) getParent();
                        if (parent != null) {
                            parent.removeView(SpotlightView.this);
                        }
                        if (spotlight.endedListener != null) {
                            spotlight.endedListener.onEnded();
                        }
                    }
                }).start();
    }

    private void placeText(Target target) {
        PointF point = local(target.getPoint());
        // Measured at the full width with unbounded height, so that getMeasuredHeight gives the
        // height the texts need.
        textBlock.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        float top;
        // Example with height 2000, radius 100 and margin 48: a point at y 600 gives top 748,
        // below the circle; a point at y 1500 with a 300 px block gives 1500 - 100 - 48 - 300 =
        // 1052, above it.
        if (point.y < getHeight() / 2f) {
            top = point.y + target.getRadius() + margin;
        } else {
            top = point.y - target.getRadius() - margin - textBlock.getMeasuredHeight();
        }
        // Kept on screen when the circle is larger than the space beside it.
        top = Math.max(0, Math.min(top, getHeight() - textBlock.getMeasuredHeight()));
        // The translation moves the block down from the frame's top without another layout pass.
        textBlock.setTranslationY(top);
    }

    /** Screen coordinates to this view's coordinates. */
    private PointF local(PointF screenPoint) {
        // The overlay may not start at the screen's origin, so screen points are shifted by its
        // own position on screen.
        getLocationOnScreen(location);
        return new PointF(screenPoint.x - location[0], screenPoint.y - location[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer keeps the CLEAR circle confined to the dim rectangle, instead of
        // erasing pixels already drawn beneath the overlay.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        if (index >= 0 && index < spotlight.targets.size()) {
            Target target = spotlight.targets.get(index);
            PointF point = local(target.getPoint());
            canvas.drawCircle(point.x, point.y, target.getRadius() * opened, clearPaint);
        }
        canvas.restoreToCount(layer);
    }

    /**
     * Converts dp to pixels; for example, 16 dp at a density of 3 gives 48 px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
