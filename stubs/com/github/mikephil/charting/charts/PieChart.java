/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable package registry
 * serves. Only the classes and members the app calls, drawn plainly; not the library's code.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * A pie with a hole: one slice per entry in the data set's colours, starting at the top and going
 * clockwise, with each slice's label and formatted value, and the centre text in the hole. A tap
 * on a slice selects it (the highlight's x is the slice index) and tells the listener.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = Utils.convertDpToPixel(13f);
    private CharSequence mCenterText = "";
    private float mCenterTextSize = Utils.convertDpToPixel(12f);
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mRotationEnabled = true;
    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    private final float mRotationAngle = 270f;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();
    private float mDownX;
    private float mDownY;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /** Values are shown as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** Size in dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = Utils.convertDpToPixel(size);
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    /** Size in dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = Utils.convertDpToPixel(size);
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /** Radius, in percent of the pie's, of the half-transparent ring around the hole. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    /** The pie is never turned by touch here; the setting is kept. */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    private float total(PieDataSet set) {
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        return total;
    }

    /** The pie's radius in the content area, leaving room for the selection shift and outside labels. */
    private float pieRadius(PieDataSet set) {
        float room = Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f
                - set.getSelectionShift();
        if (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
            room = (room - 2 * Math.max(set.getValueTextSize(), mEntryLabelTextSize)) / (1f + set.getValueLinePart1Length());
        }
        return Math.max(0f, room);
    }

    private int highlightedIndex() {
        return valuesToHighlight() ? (int) mIndicesToHighlight[0].getX() : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float minOffset = Utils.convertDpToPixel(15f);
        float left = mExtraLeftOffset + minOffset;
        float top = mExtraTopOffset + minOffset;
        float right = getWidth() - mExtraRightOffset - minOffset;
        float bottom = getHeight() - mExtraBottomOffset - minOffset;
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;
        float radius = pieRadius(set);
        float total = total(set);

        // Slices
        float angle = mRotationAngle;
        int selected = highlightedIndex();
        mSlicePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            float shift = i == selected ? set.getSelectionShift() : 0f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float dx = (float) Math.cos(middle) * shift;
            float dy = (float) Math.sin(middle) * shift;
            mCircleBox.set(centerX - radius + dx, centerY - radius + dy, centerX + radius + dx, centerY + radius + dy);
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(mCircleBox, angle, sweep, true, mSlicePaint);
            angle += sweep;
        }
        // Gaps between the slices
        if (set.getSliceSpace() > 0 && set.getEntryCount() > 1) {
            // The gaps are painted as white lines from the centre over the slices that are already
            // drawn. In the library, slices are drawn with their sweep cut by the slice space, so
            // whatever lies behind the chart shows through the gaps.
            mSlicePaint.setColor(Color.WHITE);
            mSlicePaint.setStrokeWidth(set.getSliceSpace());
            angle = mRotationAngle;
            for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
                double a = Math.toRadians(angle);
                canvas.drawLine(centerX, centerY, centerX + (float) Math.cos(a) * (radius + set.getSelectionShift()),
                        centerY + (float) Math.sin(a) * (radius + set.getSelectionShift()), mSlicePaint);
                angle += Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            }
        }
        // Hole and the ring around it
        mSlicePaint.setColor(Color.WHITE);
        mSlicePaint.setAlpha(100);
        canvas.drawCircle(centerX, centerY, radius * mTransparentCircleRadiusPercent / 100f, mSlicePaint);
        mSlicePaint.setAlpha(255);
        float holeRadius = radius * mHoleRadiusPercent / 100f;
        canvas.drawCircle(centerX, centerY, holeRadius, mSlicePaint);

        drawCenterText(canvas, centerX, centerY);
        drawLabels(canvas, set, total, centerX, centerY, radius, holeRadius);
    }

    private void drawCenterText(Canvas canvas, float centerX, float centerY) {
        String[] lines = mCenterText.toString().split("\n");
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mCenterTextSize);
        mTextPaint.setColor(Color.BLACK);
        float lineHeight = mTextPaint.getFontSpacing();
        float y = centerY - lineHeight * (lines.length - 1) / 2f + mCenterTextSize / 3f;
        for (String line : lines) {
            canvas.drawText(line, centerX, y, mTextPaint);
            y += lineHeight;
        }
    }

    /** Each slice's label above its value, inside the slice or beyond its edge on a short line. */
    private void drawLabels(Canvas canvas, PieDataSet set, float total, float centerX, float centerY,
                            float radius, float holeRadius) {
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getValue()) / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            angle += sweep;
            float value = mUsePercentValues ? Math.abs(entry.getValue()) / total * 100f : entry.getValue();
            String valueText = set.getValueFormatter().getFormattedValue(value);
            float x;
            float y;
            if (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
                float startRadius = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float endRadius = radius * (1f + set.getValueLinePart1Length());
                float x1 = centerX + cos * startRadius;
                float y1 = centerY + sin * startRadius;
                x = centerX + cos * endRadius;
                y = centerY + sin * endRadius;
                float x2 = x + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
                mTextPaint.setColor(set.getValueTextColor(i));
                mTextPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
                canvas.drawLine(x1, y1, x, y, mTextPaint);
                canvas.drawLine(x, y, x2, y, mTextPaint);
                x = x2;
                mTextPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            } else {
                float labelRadius = (radius + holeRadius) / 2f;
                x = centerX + cos * labelRadius;
                y = centerY + sin * labelRadius;
                mTextPaint.setTextAlign(Paint.Align.CENTER);
            }
            mTextPaint.setTextSize(set.getValueTextSize());
            mTextPaint.setColor(set.getValueTextColor(i));
            canvas.drawText(valueText, x, y + set.getValueTextSize(), mTextPaint);
            if (entry.getLabel() != null) {
                mTextPaint.setTextSize(mEntryLabelTextSize);
                mTextPaint.setColor(mEntryLabelColor);
                canvas.drawText(entry.getLabel(), x, y - Utils.convertDpToPixel(2f), mTextPaint);
            }
        }
    }

    /** A tap on a slice selects it; a tap on the selected slice, the hole or outside clears it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !mHighLightPerTapEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    performClick();
                    tapAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void tapAt(float x, float y) {
        PieDataSet set = mData.getDataSet();
        float total = total(set);
        float centerX = mViewPortHandler.getContentRect().centerX();
        float centerY = mViewPortHandler.getContentRect().centerY();
        float radius = pieRadius(set);
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        int index = -1;
        if (total > 0 && distance <= radius && distance >= radius * mHoleRadiusPercent / 100f) {
            float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
            float fromStart = ((angle - mRotationAngle) % 360f + 360f) % 360f;
            float start = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                start += Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
                if (fromStart < start) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0 || index == highlightedIndex()) {
            highlightValues(null);
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
            return;
        }
        PieEntry entry = set.getEntryForIndex(index);
        Highlight high = new Highlight(index, entry.getValue(), 0);
        highlightValues(new Highlight[]{high});
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(entry, high);
        }
    }
}
