// Replacement for MPAndroidChart's ILineDataSet, written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet extends IDataSet<Entry> {

    LineDataSet.Mode getMode();

    float getCubicIntensity();

    float getLineWidth();

    float getCircleRadius();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    boolean isDrawCircleHoleEnabled();

    int getFillColor();

    boolean isDrawFilledEnabled();

    Drawable getFillDrawable();
}
