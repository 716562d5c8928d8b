package com.qq.e.dl.animation;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

import com.qq.e.dl.parser.AnimationSpec;

/**
 * One animated property of a view: an animator over the spec's values with its duration, repeat
 * count, repeat mode and interpolator.
 */
public class AnimationItem {

    public final String propertyName;
    public final ObjectAnimator animator;

    public AnimationItem(AnimationSpec spec, View view) {
        propertyName = spec.name;
        // Values are read with optDouble, so an entry that is not a number becomes NaN.
        float[] values = new float[spec.values.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) spec.values.optDouble(i);
        }
        // The property is matched to the view by name, for example "alpha" animates setAlpha.
        animator = ObjectAnimator.ofFloat(view, spec.name, values);
        animator.setDuration(spec.duration);
        // repeat goes to setRepeatCount, where -1 repeats forever.
        animator.setRepeatCount(spec.repeat);
        // Mode 1 and 2 are ValueAnimator's RESTART and REVERSE.
        animator.setRepeatMode(spec.mode);
        TimeInterpolator interpolator = InterpolatorFactory.createInterpolator(spec);
        // When the factory gives no interpolator, the animator's default is kept.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
    }

    /**
     * The one item of a spec for the view, or null when the spec names no property or values.
     */
    public static AnimationItem[] single(AnimationSpec spec, Object view) {
        // Checked here so that the constructor never gets a missing name or empty values.
        if (spec.name == null || spec.values == null || spec.values.length() == 0) {
            return null;
        }
        // data must be a View; anything else throws ClassCastException.
        return new AnimationItem[]{new AnimationItem(spec, (View) view)};
    }

    /**
     * Makes the items of one animation type; data is the view to animate.
     */
    public interface Creator {
        AnimationItem[] create(AnimationSpec spec, Object data);
    }
}
