// Replacement for MPAndroidChart's PieDataSet, written from the app's calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

/** The slices of a pie chart. Space and shift are in dp. */
public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    private float mSliceSpace;
    private float mSelectionShift = 18f;
    private boolean mDrawIcons = true;
    private MPPointF mIconsOffset = new MPPointF(0, 0);

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** Gap left between neighbouring slices. */
    public void setSliceSpace(float space) {
        // This is not kept within 0 to 20 here, unlike MPAndroidChart.
        mSliceSpace = space;
    }

    @Override
    public float getSliceSpace() {
        return mSliceSpace;
    }

    /** How far a highlighted slice reaches out beyond the others. */
    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }

    @Override
    public float getSelectionShift() {
        return mSelectionShift;
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    @Override
    public boolean isDrawIconsEnabled() {
        return mDrawIcons;
    }

    /** Icon offset in dp: x sideways, y outwards from the value's position. */
    public void setIconsOffset(MPPointF offset) {
        mIconsOffset = offset;
    }

    @Override
    public MPPointF getIconsOffset() {
        return mIconsOffset;
    }
}
