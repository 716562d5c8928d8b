/*
 * Draws a span of text at its own size in sp, centered vertically in the line, and reports a width
 * measured at that size.
 */
package app.text;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class TextSizeSpan extends ReplacementSpan {

    /**
     * -1 keeps the size of the paint passed in.
     */
    public int fontSize = -1;

    public TextSizeSpan(int sp) {
        this.fontSize = sp;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        if (fontSize != -1) {
            // Converts sp to px with the system scaled density; for example, 12 sp at 3.0 gives 36
            // px.
            float px = fontSize * Resources.getSystem().getDisplayMetrics().scaledDensity;
            textPaint.setTextSize(px);
        }
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // offset between the text's vertical center and the line's vertical center
        int transY = (metrics.descent + metrics.ascent + y + y) / 2 - (top + bottom) / 2;
        // Take top 0, bottom 60, baseline 45, ascent -30 and descent 8. Then transY is 34 - 30 =
        // 4, so the baseline moves to 41 and the text's middle sits at 30, the line's middle.
        canvas.drawText(text, start, end, x, y - transY, textPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        TextPaint metricsPaint = new TextPaint(paint);
        if (fontSize != -1) {
            metricsPaint.setTextSize(fontSize * Resources.getSystem().getDisplayMetrics().scaledDensity);
        }
        return (int) metricsPaint.measureText(text, start, end);
    }
}
