// Replacement for MPAndroidChart's BarEntry, written from the app's calls (the app puts them into line charts).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
