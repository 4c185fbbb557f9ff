package com.prideto.wear.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic through BigDecimal. Values are converted through their string form, so
 * 0.1f stays 0.1. Rounding is half up.
 */
public class CalculateUtil {

    //除法默认精度
    private static final int DEF_DIV_SCALE = 10;

    public static float mul(float v1, float v2) {
        // The string forms keep decimal values exact, for example 0.1f * 3f gives 0.3.
        return new BigDecimal(Float.toString(v1)).multiply(new BigDecimal(Float.toString(v2))).floatValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static float sub(float v1, float v2) {
        return new BigDecimal(Float.toString(v1)).subtract(new BigDecimal(Float.toString(v2))).floatValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static float div(float v1, float v2) {
        // Uses 10 decimals, rounded half up.
        return div(v1, v2, DEF_DIV_SCALE);
    }

    public static double div(double v1, double v2) {
        // A zero divisor throws ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    public static float div(float v1, float v2, int scale) {
        // A zero divisor throws ArithmeticException. scale is the number of decimals kept.
        return new BigDecimal(Float.toString(v1)).divide(new BigDecimal(Float.toString(v2)), scale, RoundingMode.HALF_UP).floatValue();
    }

    public static float round(float v, int scale) {
        // round(2.345f, 2) gives 2.35, because "2.345" is rounded half up as written.
        return new BigDecimal(Float.toString(v)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }
}
