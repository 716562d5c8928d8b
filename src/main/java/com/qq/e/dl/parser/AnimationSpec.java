/*
 * Immutable animation settings, filled through a Builder's public fields and copied by build().
 */
package com.qq.e.dl.parser;

import org.json.JSONArray;

/**
 * An animation of a template node: the animated property (name) and its values, duration, repeat
 * count and mode (1 restart, 2 reverse), interpolator, count and order.
 */
public class AnimationSpec {

    public final int type;
    public final int duration;
    public final int repeat;
    public final int count;
    public final int mode;
    public final int interpolatorType;
    public final int order;
    public final String name;
    public final JSONArray values;
    public final JSONArray interpolatorArgs;

    private AnimationSpec(Builder b) {
        type = b.type;
        duration = b.duration;
        repeat = b.repeat;
        count = b.count;
        mode = b.mode;
        interpolatorType = b.interpolatorType;
        order = b.order;
        name = b.name;
        values = b.values;
        interpolatorArgs = b.interpolatorArgs;
    }

    public static class Builder {
        public int type;
        public int duration;
        public int repeat;
        public int count;
        /**
         * Mode defaults to 1 (restart) when the template gives none. Values 1 and 2 match
         * ValueAnimator.RESTART and REVERSE, which AnimationItem passes straight to setRepeatMode.
         * Other fields default to 0 or null, so an unset repeat plays once and unset values make
         * AnimationItem.single return null.
         */
        public int mode = 1;
        public int interpolatorType;
        public int order;
        public String name;
        public JSONArray values;
        public JSONArray interpolatorArgs;

        public AnimationSpec build() {
            return new AnimationSpec(this);
        }
    }
}
