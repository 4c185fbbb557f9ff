// Replacement for MPAndroidChart's ValueFormatter, written from the app's calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.Utils;

/** Turns an axis or data value into the text drawn for it. */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        // This gives one decimal here; MPAndroidChart returns String.valueOf(value).
        return Utils.formatNumber(value, 1);
    }
}
