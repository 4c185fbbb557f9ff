// Replacement for MPAndroidChart's ChartAnimator, written from the app's calls.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Runs the phases a chart draws with: phase X (how much of each line is drawn) and phase Y (how tall
 * the values are, or how far the pie slices are opened). Both rest at 1.
 */
public class ChartAnimator {

    private final ValueAnimator.AnimatorUpdateListener mListener;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public void animateX(int durationMillis) {
        animate(true, durationMillis, new LinearInterpolator());
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animate(false, durationMillis, easing);
    }

    private void animate(boolean x, int durationMillis, TimeInterpolator easing) {
        if (durationMillis <= 0) {
            setPhase(x, 1f);
            return;
        }
        setPhase(x, 0f);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            setPhase(x, (float) a.getAnimatedValue());
            mListener.onAnimationUpdate(a);
        });
        animator.start();
    }

    private void setPhase(boolean x, float phase) {
        if (x) {
            mPhaseX = phase;
        } else {
            mPhaseY = phase;
        }
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
