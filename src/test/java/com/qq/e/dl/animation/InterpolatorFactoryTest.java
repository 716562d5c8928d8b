/*
 * Checks InterpolatorFactory.createInterpolator by interpolator type number, building each spec
 * through the of helper, which leaves the argument array null when no arguments are given. The
 * expected values pin down linear, cubic-path, elastic, bounce and sine curves at chosen input
 * fractions.
 */
package com.qq.e.dl.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.TimeInterpolator;
import android.view.animation.BounceInterpolator;

import com.qq.e.dl.parser.AnimationSpec;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterpolatorFactoryTest {

    private static TimeInterpolator of(int type, double... args) throws Exception {
        AnimationSpec.Builder b = new AnimationSpec.Builder();
        b.interpolatorType = type;
        b.interpolatorArgs = args.length == 0 ? null : new JSONArray(args);
        return InterpolatorFactory.createInterpolator(b.build());
    }

    @Test
    public void linearAndPathCurves() throws Exception {
        // Types 0 and 40 both return the input unchanged, so 0.3 maps to 0.3.
        assertEquals(0.3f, of(0).getInterpolation(0.3f), 1e-6f);
        assertEquals(0.3f, of(40).getInterpolation(0.3f), 1e-6f);
        // Type 7 with control points (0.42, 0) and (0.58, 1) is symmetric, so the midpoint maps
        // near 0.5 while early fractions lag behind the input.
        TimeInterpolator easeInOut = of(7, 0.42, 0, 0.58, 1);
        assertEquals(0.5f, easeInOut.getInterpolation(0.5f), 0.01f);
        assertTrue(easeInOut.getInterpolation(0.2f) < 0.2f);
        // Type 31 given a single argument yields no interpolator at all.
        assertNull(of(31, 0.5));
    }

    @Test
    public void elasticCurvesOvershootAndInOutRunFromZeroToOne() throws Exception {
        // At the midpoint type 25 dips below zero and type 26 rises above one, both by the same
        // 0.015625.
        assertEquals(-0.015625f, of(25).getInterpolation(0.5f), 1e-5f);
        assertEquals(1.015625f, of(26).getInterpolation(0.5f), 1e-5f);
        TimeInterpolator inOut = of(27);
        assertEquals(0f, inOut.getInterpolation(0f), 0f);
        assertEquals(0.5f, inOut.getInterpolation(0.5f), 1e-5f);
        assertEquals(1f, inOut.getInterpolation(1f), 0f);
        // The in-out curve is point-symmetric about (0.5, 0.5): the value at 0.75 is one minus the
        // value at 0.25.
        assertEquals(0.011968f, inOut.getInterpolation(0.25f), 1e-5f);
        assertEquals(1f - 0.011968f, inOut.getInterpolation(0.75f), 1e-5f);
    }

    @Test
    public void bounceCurvesMirrorTheBounce() throws Exception {
        // Type 29 matches the platform's BounceInterpolator and type 28 is its mirror 1 - out;
        // type 30 joins both at half scale, so at 0.25 it gives (1 - out) / 2 and at 0.75 it gives
        // (out + 1) / 2, with out taken at 0.5.
        float out = new BounceInterpolator().getInterpolation(0.5f);
        assertEquals(out, of(29).getInterpolation(0.5f), 0f);
        assertEquals(1 - out, of(28).getInterpolation(0.5f), 1e-6f);
        assertEquals((1 - out) / 2, of(30).getInterpolation(0.25f), 1e-6f);
        assertEquals((out + 1) / 2, of(30).getInterpolation(0.75f), 1e-6f);
    }

    @Test
    public void sineSpansItsTwoBounds() throws Exception {
        // With no arguments the values fit sin(pi * t): 1 at 0.5 and 0 at 1. With arguments 0 and
        // 0.5 they fit sin(pi * 0.5 * t): sin(pi / 4) at 0.5 and 1 at 1.
        assertEquals(1f, of(32).getInterpolation(0.5f), 1e-6f);
        assertEquals(0f, of(32).getInterpolation(1f), 1e-6f);
        TimeInterpolator quarter = of(32, 0, 0.5);
        assertEquals((float) Math.sin(Math.PI / 4), quarter.getInterpolation(0.5f), 1e-6f);
        assertEquals(1f, quarter.getInterpolation(1f), 1e-6f);
    }
}
