package com.qq.e.dl.animation;

import android.animation.TimeInterpolator;

/**
 * Computes sin((input * span + start) * PI); with the defaults 1 and 0 this rises from 0
 * to 1 at input 0.5 and returns to 0 at input 1.
 */
public class SineInterpolator implements TimeInterpolator {

    public final double span;
    public final double start;

    public SineInterpolator(InterpolatorFactory.SineProvider provider, double span, double start) {
        this.span = span;
        this.start = start;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin((input * span + start) * Math.PI);
    }
}
