package app.ads.sdk.internal.core.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * How ad images are decoded: 16 bits a pixel, which ad pictures need no more than.
 */
public final class BitmapOptions {
    private BitmapOptions() {
    }

    public static BitmapFactory.Options create() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 keeps no alpha and takes half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }
}
