// Replacement for MPAndroidChart's AxisBase, written from the app's calls (the part the x and y axes share).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

/**
 * Range and labels of an axis. {@link #calculate} takes the range from the data unless it is fixed
 * with setAxisMinimum/setAxisMaximum, then places the labels: labelCount of them spread evenly over
 * the range when forced, otherwise at round steps (1, 2 or 5 times a power of ten, at least the
 * granularity) of about range / labelCount.
 */
public abstract class AxisBase extends ComponentBase {

    protected ValueFormatter mValueFormatter;
    protected boolean mDrawGridLines = true;
    protected DashPathEffect mGridDashPathEffect;
    protected int mGridColor = Color.GRAY;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled;
    protected int mLabelCount = 6;
    protected boolean mForceLabels;
    private boolean mFixedMin;
    private boolean mFixedMax;
    private float mMinSetting;
    private float mMaxSetting;

    /** Computed by {@link #calculate}: the range and the label values. */
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float[] mEntries = new float[0];
    private int mDecimals;

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    /** Draws the grid lines dashed: lineLength on, spaceLength off (px), starting at phase. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }

    public int getGridColor() {
        return mGridColor;
    }

    /** Smallest step between two labels. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public void setAxisMinimum(float min) {
        mFixedMin = true;
        mMinSetting = min;
    }

    public void setAxisMaximum(float max) {
        mFixedMax = true;
        mMaxSetting = max;
    }

    /** Works out the range from the data's min and max, with space added at the ends not fixed. */
    public void calculate(float dataMin, float dataMax, float spacePercent) {
        float min = mFixedMin ? mMinSetting : dataMin;
        float max = mFixedMax ? mMaxSetting : dataMax;
        // An empty range gets 1 added on one side here; MPAndroidChart moves both ends apart by 1.
        if (max <= min) {
            if (!mFixedMax) {
                max = min + 1f;
            } else if (!mFixedMin) {
                min = max - 1f;
            }
            if (max <= min) {
                max = min + 1f;
            }
        }
        float range = max - min;
        mAxisMinimum = mFixedMin ? min : min - range * spacePercent;
        mAxisMaximum = mFixedMax ? max : max + range * spacePercent;
        computeLabels();
    }

    private void computeLabels() {
        float range = mAxisMaximum - mAxisMinimum;
        double step;
        if (mForceLabels) {
            step = range / (mLabelCount - 1);
            mEntries = new float[mLabelCount];
            float fstep = (float) step;
            for (int i = 0; i < mLabelCount; i++) {
                mEntries[i] = mAxisMinimum + fstep * i;
            }
        } else {
            double raw = range / mLabelCount;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double ratio = raw / magnitude;
            step = (ratio <= 1 ? 1 : ratio <= 2 ? 2 : ratio <= 5 ? 5 : 10) * magnitude;
            if (mGranularityEnabled && step < mGranularity) {
                step = mGranularity;
            }
            double first = Math.ceil(mAxisMinimum / step) * step;
            int n = 0;
            while (first + n * step <= mAxisMaximum + step * 1e-6) {
                n++;
            }
            mEntries = new float[n];
            for (int i = 0; i < n; i++) {
                mEntries[i] = (float) (first + i * step);
            }
        }
        mDecimals = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
    }

    public String getFormattedLabel(int index) {
        float value = mEntries[index];
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value)
                : Utils.formatNumber(value, mDecimals);
    }
}
