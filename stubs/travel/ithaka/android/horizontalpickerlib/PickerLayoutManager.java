/*
 * Stand-in for the HorizontalPicker library's PickerLayoutManager
 * (travel.ithaka.android.horizontalpickerlib), which no reachable package registry serves. Only
 * what the app calls.
 */
package travel.ithaka.android.horizontalpickerlib;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that shrinks (and fades) items by their distance from the centre and reports
 * the centred item when scrolling stops.
 */
public class PickerLayoutManager extends LinearLayoutManager {
    private float scaleDownBy = 0.66f;
    private float scaleDownDistance = 0.9f;
    private boolean changeAlpha = true;
    private onScrollStopListener onScrollStopListener;

    public PickerLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    /** Whether items fade along with their scale. */
    public void setChangeAlpha(boolean changeAlpha) {
        this.changeAlpha = changeAlpha;
    }

    /** How much an item shrinks at scaleDownDistance from the centre: 1 shrinks it to nothing. */
    public void setScaleDownBy(float scaleDownBy) {
        this.scaleDownBy = scaleDownBy;
    }

    /** The distance, as a share of half the width, from which items keep their smallest size. */
    public void setScaleDownDistance(float scaleDownDistance) {
        this.scaleDownDistance = scaleDownDistance;
    }

    public void setOnScrollStopListener(onScrollStopListener listener) {
        this.onScrollStopListener = listener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleDownView();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleDownView();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || onScrollStopListener == null) {
            return;
        }
        float middle = getWidth() / 2f;
        View selected = null;
        float closest = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(middle - (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f);
            if (distance < closest) {
                closest = distance;
                selected = child;
            }
        }
        if (selected != null) {
            onScrollStopListener.selectedView(selected);
        }
    }

    private void scaleDownView() {
        float middle = getWidth() / 2f;
        float fullDistance = scaleDownDistance * middle;
        if (fullDistance <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMiddle = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float distance = Math.min(fullDistance, Math.abs(middle - childMiddle));
            float scale = 1f - scaleDownBy * distance / fullDistance;
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (changeAlpha) {
                child.setAlpha(scale);
            }
        }
    }

    /** Told which item is centred when scrolling stops. */
    public interface onScrollStopListener {
        void selectedView(View view);
    }
}
