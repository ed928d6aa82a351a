/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable package registry
 * serves. Only the classes and members the app calls, drawn plainly; not the library's code.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * A line chart showing a window of its x range, which a horizontal drag moves. The y axis labels
 * are on the left, the x labels below or above the data, one per x step.
 */
public class LineChart extends Chart<LineData> implements LineDataProvider {
    private static final int Y_LABEL_COUNT = 6;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private LineChartRenderer mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    private final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartGestureListener mGestureListener;
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoomEnabled;
    /** Width of the visible x window; 0 or less shows the whole range. */
    private float mVisibleXRange;
    private float mLowestVisibleX;
    private float mLastTouchX;
    private float mLastTouchY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setData(LineData data) {
        super.setData(data);
        calcMinMax();
        setLowestVisibleX(mLowestVisibleX);
    }

    private void calcMinMax() {
        if (mData == null) {
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setRenderer(LineChartRenderer renderer) {
        mRenderer = renderer;
    }

    public LineChartRenderer getRenderer() {
        return mRenderer;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    /**
     * Stored but never drawn: this stub paints no grid background, borders or grid lines, which
     * MPAndroidChart draws when they are enabled.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /**
     * Stored but never read; a drag here only moves the window, whereas in MPAndroidChart a drag
     * can also move the highlight.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * The scale and pinch-zoom flags are stored but never read, since this chart cannot zoom,
     * unlike MPAndroidChart.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public float getXChartMin() {
        return mXAxis.mAxisMinimum;
    }

    public float getXChartMax() {
        return mXAxis.mAxisMaximum;
    }

    /** Width of the visible x window. */
    public float getVisibleXRange() {
        float full = getXChartMax() - getXChartMin();
        if (mVisibleXRange <= 0 || mVisibleXRange > full) {
            return full;
        }
        return mVisibleXRange;
    }

    @Override
    public float getLowestVisibleX() {
        return mLowestVisibleX;
    }

    @Override
    public float getHighestVisibleX() {
        return mLowestVisibleX + getVisibleXRange();
    }

    /** Shows the whole x range. */
    public void fitScreen() {
        mVisibleXRange = 0;
        setLowestVisibleX(getXChartMin());
        postInvalidate();
    }

    /** Shows a window of maxXRange on x (the chart cannot be zoomed, so minXRange adds nothing). */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRange = maxXRange;
        setLowestVisibleX(mLowestVisibleX);
        invalidate();
    }

    /** Starts the visible window at xValue. The chart is not zoomed on y, so yValue has no effect. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        setLowestVisibleX(xValue);
        invalidate();
    }

    private void setLowestVisibleX(float x) {
        float max = getXChartMax() - getVisibleXRange();
        mLowestVisibleX = Math.max(getXChartMin(), Math.min(x, max));
    }

    /**
     * Selects the entry of data set dataSetIndex nearest to x and tells the listener; with no such
     * entry the selection is cleared.
     */
    public void highlightValue(float x, int dataSetIndex) {
        Entry nearest = null;
        if (mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSetCount()) {
            ILineDataSet set = mData.getDataSetByIndex(dataSetIndex);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                    nearest = e;
                }
            }
        }
        if (nearest == null) {
            highlightValues(null);
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
            return;
        }
        Highlight high = new Highlight(nearest.getX(), nearest.getY(), dataSetIndex);
        highlightValues(new Highlight[]{high});
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(nearest, high);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        calcMinMax();
        setLowestVisibleX(mLowestVisibleX);

        // Offsets: room for the labels outside the data area.
        float minOffset = Utils.convertDpToPixel(15f);
        float left = mExtraLeftOffset + minOffset;
        float right = mExtraRightOffset + minOffset;
        float top = mExtraTopOffset + minOffset;
        float bottom = mExtraBottomOffset + minOffset;
        if (mAxisLeft.isEnabled()) {
            left += maxLabelWidth(mAxisLeft) + mAxisLeft.getXOffset();
        }
        if (mAxisRight.isEnabled()) {
            right += maxLabelWidth(mAxisRight) + mAxisRight.getXOffset();
        }
        String[][] xLabels = xLabels();
        float xLabelsHeight = 0;
        if (mXAxis.isEnabled()) {
            int lines = 1;
            for (String[] label : xLabels) {
                lines = Math.max(lines, label.length);
            }
            applyLabelStyle(mXAxis);
            xLabelsHeight = lines * mAxisLabelPaint.getFontSpacing() + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += xLabelsHeight;
            } else {
                bottom += xLabelsHeight;
            }
        }
        mViewPortHandler.restrainViewPort(left, top, getWidth() - right, getHeight() - bottom);
        mLeftAxisTransformer.prepareMatrixValuePx(mLowestVisibleX, getVisibleXRange(),
                mAxisLeft.mAxisMinimum, mAxisLeft.mAxisRange);
        mRightAxisTransformer.prepareMatrixValuePx(mLowestVisibleX, getVisibleXRange(),
                mAxisRight.mAxisMinimum, mAxisRight.mAxisRange);

        drawYAxis(canvas, mAxisLeft, mLeftAxisTransformer, mViewPortHandler.contentLeft() - mAxisLeft.getXOffset(), Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, mRightAxisTransformer, mViewPortHandler.contentRight() + mAxisRight.getXOffset(), Paint.Align.LEFT);
        if (mXAxis.isEnabled()) {
            drawXAxis(canvas, xLabels);
        }

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(save);
        // Neither the legend nor the description is drawn, though Chart holds both; MPAndroidChart
        // draws them by default.
        mRenderer.drawValues(canvas);
    }

    /** The x labels at each whole step of the visible window, split into lines. */
    private String[][] xLabels() {
        // Places a label at every whole step in the visible window and drops none to save room,
        // whereas MPAndroidChart caps how many x labels it draws.
        float step = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
        int first = (int) Math.ceil(mLowestVisibleX / step);
        int last = (int) Math.floor(getHighestVisibleX() / step);
        int count = Math.max(0, last - first + 1);
        String[][] labels = new String[count][];
        for (int i = 0; i < count; i++) {
            labels[i] = mXAxis.getValueFormatter().getFormattedValue((first + i) * step).split("\n");
        }
        return labels;
    }

    private void drawXAxis(Canvas canvas, String[][] labels) {
        applyLabelStyle(mXAxis);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        float step = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
        int first = (int) Math.ceil(mLowestVisibleX / step);
        float lineHeight = mAxisLabelPaint.getFontSpacing();
        boolean onTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        for (int i = 0; i < labels.length; i++) {
            float x = mLeftAxisTransformer.pixelX((first + i) * step);
            for (int line = 0; line < labels[i].length; line++) {
                float y = onTop
                        ? mViewPortHandler.contentTop() - mXAxis.getYOffset() - (labels[i].length - 1 - line) * lineHeight
                        : mViewPortHandler.contentBottom() + mXAxis.getYOffset() + (line + 1) * lineHeight;
                canvas.drawText(labels[i][line], x, y, mAxisLabelPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer transformer, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        applyLabelStyle(axis);
        mAxisLabelPaint.setTextAlign(align);
        float textMiddle = mAxisLabelPaint.getTextSize() / 3f;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            // Labels fall at even fifths of the axis range: with mAxisMinimum 0 and mAxisRange 100
            // they are 0, 20, 40, 60, 80 and 100. MPAndroidChart instead chooses rounded
            // intervals.
            float value = axis.mAxisMinimum + axis.mAxisRange * i / (Y_LABEL_COUNT - 1);
            float y = transformer.pixelY(value);
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value), x, y + textMiddle, mAxisLabelPaint);
        }
    }

    private float maxLabelWidth(YAxis axis) {
        applyLabelStyle(axis);
        float width = 0;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = axis.mAxisMinimum + axis.mAxisRange * i / (Y_LABEL_COUNT - 1);
            width = Math.max(width, mAxisLabelPaint.measureText(axis.getValueFormatter().getFormattedValue(value)));
        }
        return width;
    }

    private void applyLabelStyle(AxisBase axis) {
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        mAxisLabelPaint.setTypeface(axis.getTypeface());
        // A text color of 0 is drawn black here, whereas MPAndroidChart draws a color of 0 as
        // transparent.
        mAxisLabelPaint.setColor(axis.getTextColor() == 0 ? Color.BLACK : axis.getTextColor());
    }

    /** A horizontal drag moves the visible window, when touch and drag are enabled. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only horizontal drags are handled: taps select nothing, and there is no fling or
        // double-tap zoom, all of which MPAndroidChart's touch listener provides.
        if (!mTouchEnabled || !mDragEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.DRAG);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - mLastTouchX;
                float dY = event.getY() - mLastTouchY;
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                if (dX != 0 && mViewPortHandler.contentWidth() > 0) {
                    setLowestVisibleX(mLowestVisibleX - dX / mViewPortHandler.contentWidth() * getVisibleXRange());
                    invalidate();
                    if (mGestureListener != null) {
                        mGestureListener.onChartTranslate(event, dX, dY);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.DRAG);
                }
                return true;
            default:
                return true;
        }
    }
}
