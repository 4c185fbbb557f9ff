// Replacement for MPAndroidChart's YAxis, written from the app's calls.
package com.github.mikephil.charting.components;

/** A value axis; the line chart has one on each side. */
public class YAxis extends AxisBase {
}
