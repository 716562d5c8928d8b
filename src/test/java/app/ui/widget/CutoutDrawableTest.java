/*
 * Draws a gradient drawable with one rectangular cutout into a real bitmap and samples pixels
 * inside and outside the hole. Native graphics mode makes the canvas actually paint pixels that
 * can be read back.
 */
package app.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutDrawableTest {

    @Test
    public void holesAreTransparentAndTheRestIsTheGradient() {
        CutoutDrawable drawable = new CutoutDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.RED, Color.RED});
        drawable.setBounds(0, 0, 100, 100);
        drawable.addCutout(10, 10, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));

        // (25,25) lies in the cutout, while (5,5) and (70,70) lie outside it, on either side.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(25, 25));
        assertEquals(Color.RED, bitmap.getPixel(5, 5));
        assertEquals(Color.RED, bitmap.getPixel(70, 70));
    }
}
