package d.a.c.a.f.loader;

import android.content.Context;

import sdk.core.component.common.image.ImageConfig;

import java.io.File;

/** The config of a loader created without one: 8 MB of memory cache, the disk cache in the app's cache dir. */
public final class DefaultConfig {
    private DefaultConfig() {
    }

    public static ImageConfig create(Context context) {
        // 8 * 1024 * 1024 = 8,388,608. ImageEngine sizes entries by byte length, so this is a byte
        // budget.
        return new ImageConfig(new File(context.getCacheDir(), "tt_img"), 8 * 1024 * 1024);
    }
}
