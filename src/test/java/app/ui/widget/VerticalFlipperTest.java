/*
 * Builds a flipper with three 40 px lines in a started activity and advances the main looper to
 * check its timer. The flipper shows one child at a time and moves to the next on a timer that
 * runs while it is attached. stop() halts it. A single child is never hidden, and detaching and
 * reattaching must leave only one timer running.
 */
package app.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.model.FlipperModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class VerticalFlipperTest {
    private VerticalFlipper flipper;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        flipper = new VerticalFlipper(activity, new FlipperParams(100), new FlipperModel());
        for (int i = 0; i < 3; i++) {
            TextView line = new TextView(activity);
            line.setText("line " + i);
            // Each line is added with no margin, so any margin seen later was set by the flipper.
            flipper.addView(line, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        }
        activity.setContentView(flipper);
    }

    @Test
    public void movesToTheNextChildOnItsTimerUntilStopped() {
        // The third line's top margin is 30 though none was given, so the flipper sets child
        // margins itself as children are added.
        assertEquals(30, ((FrameLayout.LayoutParams) flipper.getChildAt(2).getLayoutParams()).topMargin);
        // At 2.4 s no flip has happened yet; by 3.1 s one has, so the first flip falls between the
        // two.
        MainLooper.runFor(2400);
        assertEquals(0, flipper.currentIndex);
        MainLooper.runFor(700);
        assertEquals(1, flipper.currentIndex);
        // Only the current child is shown: the previous one is gone.
        assertEquals(View.GONE, flipper.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, flipper.getChildAt(1).getVisibility());
        // The incoming child has finished sliding in, with its translation back at zero.
        assertEquals(0f, flipper.getChildAt(1).getTranslationY(), 0f);
        MainLooper.runFor(2000);
        // The second flip comes within 2 s of the first check after it.
        assertEquals(2, flipper.currentIndex);

        flipper.stop();
        // Five seconds after stop() the index has not moved, so no timer is left running.
        MainLooper.runFor(5000);
        assertEquals(2, flipper.currentIndex);
    }

    @Test
    public void aSingleChildStaysShown() {
        flipper.removeViews(1, 2);
        // 3.1 s is past the first flip time measured above, yet the only child stays visible.
        MainLooper.runFor(3100);
        assertEquals(View.VISIBLE, flipper.getChildAt(0).getVisibility());
    }

    @Test
    public void aReattachedFlipperRunsOneTimer() {
        ViewGroup parent = (ViewGroup) flipper.getParent();
        parent.removeView(flipper);
        parent.addView(flipper);
        MainLooper.runFor(2600);
        // Index 1 rather than 2 by 2.6 s: the detach and reattach leave a single timer.
        assertEquals(1, flipper.currentIndex);
    }
}
