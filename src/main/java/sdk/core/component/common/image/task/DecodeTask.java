package sdk.core.component.common.image.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bytedance.sdk.component.d.LoadMode;

import d.a.c.a.f.loader.ImageRequest;
import d.a.c.a.f.loader.ImageResult;

import java.util.Map;

/**
 * Decodes the bytes (kept as they are in RAW mode), stores them in the caches they did not come
 * from, and hands the result to the request's listener. Bytes that do not decode are a failure
 * and are not stored.
 */
public class DecodeTask implements ImageTask {
    public static final int DECODE_FAILED = 1002;
    private final byte[] bytes;
    private final Map<String, String> headers;
    private final boolean fromCache;

    public DecodeTask(byte[] bytes, Map<String, String> headers, boolean fromCache) {
        this.bytes = bytes;
        this.headers = headers;
        this.fromCache = fromCache;
    }

    @Override
    public String getName() {
        return "decode";
    }

    @Override
    public void execute(ImageRequest request) {
        // In RAW mode the bytes are the result unchanged, so they are never decoded or checked.
        Object data = request.getLoadMode() == LoadMode.RAW ? bytes : decode(request);
        // Returns before any cache write, so bytes that fail to decode reach neither disk nor
        // memory.
        if (data == null) {
            request.notifyError(DECODE_FAILED, "cannot decode " + request.getUrl(), null);
            return;
        }
        // Only fetched bytes go to disk. Bytes from memory or disk are not written again.
        if (!fromCache) {
            DiskCacheTask.store(request.getDiskCache(), request.getKey(), bytes);
        }
        if (!request.isSkipMemory()) {
            // The memory cache holds the encoded bytes, not the bitmap, so a later hit decodes
            // again at its own requested size.
            request.getEngine().getMemoryCache().put(request.getKey(), bytes);
        }
        // The listener is called last, after both cache writes.
        request.getListener().onSuccess(new ImageResult<>().bindWithHeaders(request, data, headers, fromCache));
    }

    /** The bitmap, halved while it stays at least the asked width and height. */
    private Bitmap decode(ImageRequest request) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (request.getBitmapConfig() != null) {
            options.inPreferredConfig = request.getBitmapConfig();
        }
        int width = request.getWidth();
        int height = request.getHeight();
        // A size of zero or less sets no bound. With neither set, the full-size bitmap is decoded.
        if (width > 0 || height > 0) {
            // This pass only fills outWidth and outHeight, with no pixels allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inJustDecodeBounds = false;
            int sample = 1;
            // For example, 4000x3000 asked at 1000x700: 2 gives 2000x1500, 4 gives 1000x750, 8
            // gives 500, which is below 1000, so the sample is 4. The loop ends because at least
            // one bound is positive and its quotient shrinks toward zero.
            while ((width <= 0 || options.outWidth / (sample * 2) >= width)
                    && (height <= 0 || options.outHeight / (sample * 2) >= height)) {
                sample *= 2;
            }
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
