package com.qualero.wimm.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Tour overlay: dims the activity and leaves a clear circle at each target in turn, with the
 * target's title and description beside it. A tap moves to the next target; after the last one
 * the overlay removes itself. Typical use:
 * Spotlight.with(activity).setTargets(targets).setOnSpotlightEndedListener(l).start().
 */
public class Spotlight {
    final Activity activity;
    long duration = 1000L;
    TimeInterpolator animation = new DecelerateInterpolator(2f);
    final List<Target> targets = new ArrayList<>();
    OnSpotlightStartedListener startedListener;
    OnSpotlightEndedListener endedListener;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /** Length of the fade and of each circle's opening, in milliseconds. */
    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    /** The steps, shown in list order. */
    public Spotlight setTargets(List<? extends Target> targets) {
        this.targets.clear();
        this.targets.addAll(targets);
        return this;
    }

    public Spotlight setOnSpotlightStartedListener(OnSpotlightStartedListener listener) {
        this.startedListener = listener;
        return this;
    }

    public Spotlight setOnSpotlightEndedListener(OnSpotlightEndedListener listener) {
        this.endedListener = listener;
        return this;
    }

    /**
     * Adds the overlay over the activity's decor view and shows the first target. With no
     * targets nothing is shown and no listener is called.
     */
    public void start() {
        if (targets.isEmpty()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        SpotlightView view = new SpotlightView(activity, this);
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (startedListener != null) {
            startedListener.onStarted();
        }
        view.show();
    }
}
