// Replacement for MPAndroidChart's Utils, written from the app's calls (the helpers the other replacement classes share).
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;

import java.text.DecimalFormat;

public final class Utils {

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        // Needs no Utils.init; MPAndroidChart returns dp unchanged before init.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The value with the given number of decimals and thousands grouping. */
    public static String formatNumber(float value, int decimals) {
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        for (int i = 0; i < decimals; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }

    /** Height of one line of text in the paint's font. */
    public static float lineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /** Baseline offset that centres a line of text vertically on a given y. */
    public static float centreOffset(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return -(fm.ascent + fm.descent) / 2f;
    }
}
