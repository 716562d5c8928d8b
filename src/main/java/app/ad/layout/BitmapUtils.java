package app.ad.layout;

import android.graphics.Bitmap;

/**
 * Bitmaps of video frames and ad images made fit to draw.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** A frame a view can keep: a copy in ARGB_8888 (a retriever's frame may be in another config), or null. */
    public static Bitmap toSafeBitmap(Bitmap bitmap) {
        // A new immutable bitmap each call; copy returns null when it cannot allocate, and the
        // input stays the caller's.
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** An image as a cover: drawn in ARGB_8888 (decoded ad images come in RGB_565). */
    public static Bitmap convert(Bitmap bitmap) {
        return toSafeBitmap(bitmap);
    }
}
