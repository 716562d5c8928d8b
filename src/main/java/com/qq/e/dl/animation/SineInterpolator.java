package com.qq.e.dl.animation;

import android.animation.TimeInterpolator;

/**
 * Computes sin((input * startValue + endValue) * PI); with the defaults 1 and 0 this rises from 0
 * to 1 at input 0.5 and returns to 0 at input 1.
 */
public class SineInterpolator implements TimeInterpolator {

    public final double startValue;
    public final double endValue;

    public SineInterpolator(InterpolatorFactory.SineProvider provider, double startValue, double endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin((input * startValue + endValue) * Math.PI);
    }
}
