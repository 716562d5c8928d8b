/*
 * Checks that the span draws its run at its own size in scaled pixels and centres it vertically in
 * the line it is given. A Canvas subclass records the paint's text size and the baseline y instead
 * of drawing, and the test compares both with the values expected at a font scale of 2.
 */
package app.text;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(fontScale = 2f)
public class TextSizeSpanTest {

    @Test
    public void drawsItsRunAtItsSizeCentredInTheLine() {
        float[] drawn = new float[2];
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn[0] = paint.getTextSize();
                drawn[1] = y;
            }
        };
        Paint paint = new Paint();
        paint.setTextSize(10);
        // The span is asked to draw the whole of "Hot" at x 0 in a line from top 0 to bottom 60
        // with baseline 40, so the line's centre is at 30.
        new TextSizeSpan(20).draw(canvas, "Hot", 0, 3, 0, 0, 40, 60, paint);

        // sp follow the user's font scale (2 here)
        assertEquals(20 * 2 * Resources.getSystem().getDisplayMetrics().density, drawn[0], 0.01f);
        // A second paint at the recorded size supplies the font metrics that the span's text has
        // at that size.
        Paint sized = new Paint();
        sized.setTextSize(drawn[0]);
        Paint.FontMetricsInt metrics = sized.getFontMetricsInt();
        // Adding half of ascent plus descent to the baseline gives the text's vertical centre. It
        // must land within 1 px of the line's centre at 30.
        assertEquals(30f, drawn[1] + (metrics.ascent + metrics.descent) / 2f, 1f);
    }
}
