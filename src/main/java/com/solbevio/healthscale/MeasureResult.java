package com.solbevio.healthscale;

import java.util.Date;

/**
 * Plain holder for one reading: weight, R and the time it was measured.
 */
public class MeasureResult {
    public float Weight;
    public float R;
    public Date MeasureTime;
}
