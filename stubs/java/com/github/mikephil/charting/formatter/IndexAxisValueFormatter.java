// Replacement for MPAndroidChart's IndexAxisValueFormatter, written from the app's calls.
package com.github.mikephil.charting.formatter;

/** Labels whole x values 0, 1, 2 ... with the strings at those indexes; other values get "". */
public class IndexAxisValueFormatter extends ValueFormatter {

    private final String[] mValues;

    public IndexAxisValueFormatter(String[] values) {
        mValues = values == null ? new String[0] : values;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        // MPAndroidChart also labels values that are not whole, such as 1.2 as index 1.
        return index >= 0 && index < mValues.length && index == value ? mValues[index] : "";
    }
}
