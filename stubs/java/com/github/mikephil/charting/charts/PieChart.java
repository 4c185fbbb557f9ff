// Replacement for MPAndroidChart's PieChart, written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Pie chart of one data set. Slices start at the rotation angle (degrees clockwise from 3
 * o'clock) and take their share of 360 degrees; a tap highlights the slice under it, with the
 * slice index as the highlight's x. A drag turns the pie when rotation is enabled.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private boolean mRotationEnabled = true;
    private CharSequence mCenterText = "";
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private float mRotationAngle = 270f;
    private float mRadius;
    private final MPPointF mCenter = new MPPointF(0, 0);
    private float[] mDrawAngles = new float[0];
    private float mTouchStartAngle;
    private float mStartRotation;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /** Draws each value as its percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    /** Text in the middle of the pie; "\n" breaks lines. */
    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public boolean isDrawCenterTextEnabled() {
        return mDrawCenterText;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public int getHoleColor() {
        return mHoleColor;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public int getTransparentCircleColor() {
        return mTransparentCircleColor;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public int getTransparentCircleAlpha() {
        return mTransparentCircleAlpha;
    }

    /** Radius of the see-through ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadiusPercent;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Entry label text size in dp. */
    public void setEntryLabelTextSize(float sizeDp) {
        ((PieChartRenderer) mRenderer).getPaintEntryLabels().setTextSize(Utils.convertDpToPixel(sizeDp));
    }

    public void setEntryLabelColor(int color) {
        ((PieChartRenderer) mRenderer).getPaintEntryLabels().setColor(color);
    }

    public float getRadius() {
        return mRadius;
    }

    public MPPointF getCenterCircleBox() {
        return mCenter;
    }

    /** Each slice's angle in degrees, before the animation phase. */
    public float[] getDrawAngles() {
        return mDrawAngles;
    }

    public boolean needsHighlight(int index) {
        if (mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                if ((int) h.getX() == index) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Distance from the centre at which values and labels go: mid-ring with a hole, else 0.65 of the radius. */
    public float getLabelRadius() {
        return mDrawHole ? mRadius * (1f + mHoleRadiusPercent / 100f) / 2f : mRadius * 0.65f;
    }

    /** The point at the distance from the centre, halfway through slice index (animation phase applied). */
    public MPPointF getPointInSlice(int index, float distance) {
        float phase = mAnimator.getPhaseY();
        float angle = mRotationAngle + mDrawAngles[index] * phase / 2f;
        for (int i = 0; i < index; i++) {
            angle += mDrawAngles[i] * phase;
        }
        double rad = Math.toRadians(angle);
        return new MPPointF(mCenter.x + distance * (float) Math.cos(rad), mCenter.y + distance * (float) Math.sin(rad));
    }

    @Override
    protected void calculateOffsets() {
        float[] off = baseOffsets(0f);
        mViewPortHandler.restrainViewPort(off[0], off[1], off[2], off[3]);
        RectF r = mViewPortHandler.getContentRect();
        IPieDataSet set = mData.getDataSet();
        mCenter.x = r.centerX();
        mCenter.y = r.centerY();
        mRadius = Math.max(0f, Math.min(r.width(), r.height()) / 2f
                - Utils.convertDpToPixel(set.getSelectionShift()));
        float sum = mData.getYValueSum();
        mDrawAngles = new float[set.getEntryCount()];
        for (int i = 0; i < mDrawAngles.length; i++) {
            mDrawAngles[i] = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
        }
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        IPieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getLabel() != null) {
                labels.add(set.getEntryForIndex(i).getLabel());
                colors.add(set.getColor(i));
            }
        }
    }

    private float angleOf(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - mCenter.y, x - mCenter.x));
        return (float) ((angle + 360) % 360);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (Math.hypot(x - mCenter.x, y - mCenter.y) > mRadius) {
            return null;
        }
        float angle = ((angleOf(x, y) - mRotationAngle) % 360 + 360) % 360;
        float end = 0f;
        for (int i = 0; i < mDrawAngles.length; i++) {
            end += mDrawAngles[i];
            if (angle < end) {
                return new Highlight(i, mData.getDataSet().getEntryForIndex(i).getY(), 0);
            }
        }
        return null;
    }

    @Override
    protected void onTouchStart(float x, float y) {
        mTouchStartAngle = angleOf(x, y);
        mStartRotation = mRotationAngle;
    }

    @Override
    protected boolean onDrag(float x, float y) {
        if (!mRotationEnabled) {
            return false;
        }
        mRotationAngle = ((mStartRotation + angleOf(x, y) - mTouchStartAngle) % 360 + 360) % 360;
        invalidate();
        return true;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        MPPointF p = getPointInSlice((int) h.getX(), getLabelRadius());
        return new float[]{p.x, p.y};
    }
}
