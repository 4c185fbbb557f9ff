// Replacement for MPAndroidChart's Easing, written from the app's calls.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /** Maps the linear time fraction 0..1 of an animation to its phase 0..1. */
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    /** Quadratic ease in over the first half, ease out over the second. */
    public static final EasingFunction EaseInOutQuad =
            t -> t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
}
