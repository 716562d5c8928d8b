package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;

/**
 * Gradient drawable that can punch transparent rectangular holes through itself; with no holes it
 * draws exactly like GradientDrawable.
 */
public class CutoutDrawable extends GradientDrawable {
  public Path cutoutPath = new Path();
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public CutoutDrawable() {
    super();
    paint.setColor(Color.WHITE);
  }

  public CutoutDrawable(Orientation orientation, int[] colors) {
    super(orientation, colors);
    paint.setColor(Color.WHITE);
  }

  /**
   * Coordinates are in canvas pixels; cutouts accumulate and overlapping ones just merge into a
   * larger hole.
   */
  public void addCutout(int left, int top, int right, int bottom) {
    cutoutPath.addRect(left, top, right, bottom, Path.Direction.CW);
    invalidateSelf();
  }

  public void drawBase(Canvas canvas) {
    super.draw(canvas);
  }

  @Override
  public void draw(Canvas canvas) {
    // Skipping the layer when there is nothing to clear avoids the cost of an offscreen buffer.
    if (cutoutPath == null || cutoutPath.isEmpty()) {
      // If no cutouts are defined, use default drawing behavior
      drawBase(canvas);
    } else {
      // Start a new layer to isolate the rendering for clearing out shapes
      int checkpoint = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
          paint, Canvas.ALL_SAVE_FLAG);

      // Draw the base gradient within this layer
      drawBase(canvas);

      // Use CLEAR mode to cut out (punch holes) in the drawable
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      // CLEAR only erases pixels inside the saved layer, so the base shows transparent holes
      // instead of holes through whatever lies beneath.
      canvas.drawPath(cutoutPath, paint);
      // The paint is shared with saveLayer, so the xfermode must be reset or the next layer would
      // composite with CLEAR.
      paint.setXfermode(null);

      // Restore the canvas to merge the layer back onto the main canvas
      canvas.restoreToCount(checkpoint);
    }
  }

}
