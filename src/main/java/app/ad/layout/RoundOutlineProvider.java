package app.ad.layout;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a view's corners to a radius in px (with setClipToOutline).
 */
public class RoundOutlineProvider extends ViewOutlineProvider {
    private final int radius;

    public RoundOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Called on each outline update, so the rounding follows the view's current size while the
        // radius stays fixed.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
