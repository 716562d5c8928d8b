/*
 * Maps an animation spec's interpolator type to a TimeInterpolator. createInterpolator folds types
 * 1 to 24 into the path type and looks the type up in a registry of providers built once at class
 * load. It falls back to a linear curve when no provider matches; otherwise the provider builds
 * the curve from the spec's JSON arguments. Bounce and elastic providers each come in three shapes
 * chosen by a code given at construction, and the sine provider hands its bounds to
 * SineInterpolator.
 */
package com.qq.e.dl.animation;

import android.animation.TimeInterpolator;
import android.os.Build;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import java.util.HashMap;
import java.util.Map;

import com.qq.e.dl.parser.AnimationSpec;

import org.json.JSONArray;

public class InterpolatorFactory {

    /**
     * Types 25 to 27 are elastic and 28 to 30 bounce, with provider codes 1, 0 and 2 in that
     * order; 31 is path and 32 is sine.
     */
    public static final Map<Integer, InterpolatorProvider> interpolators = new HashMap<>();

    static {
        interpolators.put(25, new ElasticProvider(1));
        interpolators.put(26, new ElasticProvider(0));
        interpolators.put(27, new ElasticProvider(2));
        interpolators.put(28, new BounceProvider(1));
        interpolators.put(29, new BounceProvider(0));
        interpolators.put(30, new BounceProvider(2));
        interpolators.put(31, new PathProvider());
        interpolators.put(32, new SineProvider());
    }

    /**
     * The spec must not be null. The result can still be null, because the path provider returns
     * null below Lollipop or with fewer than two arguments; zero, negative and unregistered types
     * above 32 get a new LinearInterpolator.
     */
    public static TimeInterpolator createInterpolator(AnimationSpec spec) {
        int type = spec.interpolatorType;
        if (type > 0 && type < 25) {// 1~24 的值统一按照path处理。
            type = 31;
        }
        InterpolatorProvider provider = interpolators.get(type);
        if (provider == null) {
            return new LinearInterpolator();
        }
        return provider.createInterpolator(spec.interpolatorArgs);
    }

    public static class PathProvider implements InterpolatorProvider {

        @Override
        public TimeInterpolator createInterpolator(JSONArray args) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && args != null) {
                int length = args.length();
                // Two or three arguments give a quadratic curve whose single control point comes
                // from the first two values, with a third value ignored; four or more give a cubic
                // curve from the first four, e.g. [0.4, 0, 0.2, 1].
                if (length >= 2) {
                    if (length > 3) {
                        return new PathInterpolator(
                                (float) args.optDouble(0),
                                (float) args.optDouble(1),
                                (float) args.optDouble(2),
                                (float) args.optDouble(3));
                    } else {
                        return new PathInterpolator(
                                (float) args.optDouble(0),
                                (float) args.optDouble(1));
                    }
                }
            }
            return null;
        }
    }

    // type: 0 为 ease out，1 为 ease in，2 为 ease in out
    public static class BounceProvider implements InterpolatorProvider {

        public final int type;

        public BounceProvider(int type) {
            this.type = type;
        }

        @Override
        public TimeInterpolator createInterpolator(JSONArray args) {
            switch (type) {
                case 0:
                    return new BounceInterpolator();
                case 1:
                    return new BounceInterpolator() {

                        @Override
                        public float getInterpolation(final float t) {
                            // Mirrors the plain bounce in both time and value, so the bounces come
                            // near the start; at t = 1 it returns 1 - b(0) = 1.
                            return 1 - super.getInterpolation(1 - t);
                        }
                    };
                case 2:
                    return new BounceInterpolator() {

                        @Override
                        public float getInterpolation(final float t) {
                            final float t2 = t * 2.0f;
                            // Each half runs the bounce at double speed: the first half is the
                            // mirrored form squeezed into 0 to 0.5, the second is the plain form
                            // shifted into 0.5 to 1, e.g. t = 0.75 gives t2 = 1.5 and (b(0.5) + 1)
                            // / 2.
                            return t < 0.5 ? (1 - super.getInterpolation(1 - t2)) / 2 :
                                    (super.getInterpolation(t2 - 1) + 1) / 2;
                        }
                    };
                default:
                    break;
            }
            return new BounceInterpolator();
        }
    }

    // type: 0 为 ease out，1 为 ease in，2 为 ease in out
    public static class ElasticProvider implements InterpolatorProvider {

        public final int type;

        public ElasticProvider(int type) {
            this.type = type;
        }

        @Override
        public TimeInterpolator createInterpolator(JSONArray args) {
            switch (type) {
                case 0:
                    return new TimeInterpolator() {

                        @Override
                        public float getInterpolation(final float t) {
                            return easeOutValue(t, 3.0f, 1);
                        }
                    };
                case 1:
                    return new TimeInterpolator() {

                        @Override
                        public float getInterpolation(final float t) {
                            return easeInValue(t, 3.0f, 1);
                        }
                    };
                case 2:
                    return new TimeInterpolator() {

                        @Override
                        public float getInterpolation(final float t) {
                            // Each half is scaled into half of the 0 to 1 range; the second
                            // starts at 0.5 so the curve ends at 1.
                            return t < 0.5 ? easeInValue(t, 4.5f, 2) / 2.0f :
                                    easeOutValue(t, 4.5f, 2) / 2.0f + 0.5f;
                        }
                    };
            }
            // Codes other than 0, 1 and 2 give null.
            return null;
        }

        private float easeOutValue(float t, float period, int mod) {
            // The ends are returned exactly because the decaying oscillation only approaches 1 and
            // would not land on it.
            if ((t == 0.0f) || (t == 1.0f)) {
                return t;
            }
            // mod rescales t so one call can cover half the range: with mod 1 the phase is t, with
            // mod 2 it is 2t - 1, e.g. t = 0.5 gives phase 0, a sine of -1 and a result of 0,
            // which the in-out form turns into 0.5.
            return (float) (Math.pow(2.0f, -10 * (mod * t + 1 - mod)) *
                    Math.sin(2.0f * Math.PI * (((mod * t + 1 - mod) * 10) -
                            (period * 0.25)) / period) + 1.0);
        }

        private float easeInValue(final float t, final float period, final int mod) {
            if ((t == 0.0f) || (t == 1.0f)) {
                return t;
            }
            // The envelope 2^(10(mod t - 1)) grows toward 1 as t nears 1 / mod and is negated so
            // the curve rises, e.g. mod 1 and t = 0.9 give an envelope of 0.5.
            return (float) (-(Math.pow(2.0f, 10 * (mod * t - 1)) *
                    Math.sin(2.0f * Math.PI * (((mod * t - 1) * 10) - (period * 0.25)) / period)));
        }
    }

    public static class SineProvider implements InterpolatorProvider {

        @Override
        public TimeInterpolator createInterpolator(JSONArray args) {

            double end = 1;
            double start = 0;
            // Both bounds are read when two arguments are given; otherwise the curve spans sin(0)
            // to sin(PI).
            if (args != null && args.length() >= 2) {
                start = args.optDouble(0, 0);
                end = args.optDouble(1, 1);
            }
            // The curve runs from sin(start * PI) to sin(end * PI).
            return new SineInterpolator(this, end - start, start);
        }
    }

    public interface InterpolatorProvider {

        TimeInterpolator createInterpolator(JSONArray args);
    }

}
