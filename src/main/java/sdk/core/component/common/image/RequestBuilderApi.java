/*
 * Setters return the builder so options chain; into or intoListener ends the chain and returns the
 * request.
 */
package sdk.core.component.common.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bytedance.sdk.component.d.LoadMode;

/** The options of one image load, then its target: an ImageView or a listener. */
public interface RequestBuilderApi {
    RequestInfo into(ImageView imageView);

    RequestInfo intoListener(LoadListener listener);

    /**
     * A width or height above zero makes decoding subsample by powers of two; zero or less keeps
     * that side at full size.
     */
    RequestBuilderApi setWidth(int width);

    RequestBuilderApi setHeight(int height);

    RequestBuilderApi setBitmapConfig(Bitmap.Config config);

    RequestBuilderApi setScaleType(ImageView.ScaleType scaleType);

    /**
     * In RAW mode the listener receives the undecoded bytes instead of a Bitmap.
     */
    RequestBuilderApi setLoadMode(LoadMode loadMode);

    RequestBuilderApi setRequestProcessor(ImageProcessor processor);

    RequestBuilderApi setTag(String tag);

    RequestBuilderApi setSkipMemory(boolean skipMemory);

    RequestBuilderApi setFilePath(String filePath);
}
