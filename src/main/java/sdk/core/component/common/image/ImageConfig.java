package sdk.core.component.common.image;

import java.io.File;

/** Where a loader keeps its disk cache and how many bytes its memory cache holds. */
public class ImageConfig {
    public final File diskCacheDir;
    /**
     * Bytes: ImageEngine sizes each entry by its array length.
     */
    public final int memoryCacheSize;

    public ImageConfig(File diskCacheDir, int memoryCacheSize) {
        this.diskCacheDir = diskCacheDir;
        this.memoryCacheSize = memoryCacheSize;
    }
}
