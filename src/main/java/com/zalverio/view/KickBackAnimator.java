/*
 * Evaluates an overshooting ease-out curve for float animations, running from start to end and
 * briefly passing the end before settling.
 */
package com.zalverio.view;

import android.animation.TypeEvaluator;

/**
 * 提供回弹动画
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

    private float mDuration = 0;

    public void setDuration(float d) {
        mDuration = d;
    }

    @Override
    public Float evaluate(float t, Float b, Float c) {
        // Duration cancels out, so any nonzero value gives the same curve. It must be nonzero,
        // because calculate divides by it.
        return calculate(t * mDuration, b, c - b, mDuration);
    }

    private Float calculate(float t, float b, float c, float d) {
        float s = 1.70158f;
        // At fraction 0 this returns b, and at fraction 1 it returns b+c.
        return c * (((t = t / d - 1) * t * ((s + 1) * t + s) + 1)) + b;
    }

}
