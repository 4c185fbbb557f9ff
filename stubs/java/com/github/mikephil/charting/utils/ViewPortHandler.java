// Replacement for MPAndroidChart's ViewPortHandler, written from the app's calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's size and the rectangle inside it where the data is drawn. */
public class ViewPortHandler {

    private final RectF mContentRect = new RectF();
    private float mChartWidth;
    private float mChartHeight;

    public void setChartDimens(float width, float height) {
        // Leaves the content rectangle as is; MPAndroidChart reapplies its offsets.
        mChartWidth = width;
        mChartHeight = height;
    }

    /** Places the content rectangle the given distances in from the chart's edges. */
    public void restrainViewPort(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, Math.max(left, mChartWidth - right), Math.max(top, mChartHeight - bottom));
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }
}
