package sdk.core.component.common.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bytedance.sdk.component.d.t;

/** The options of one image load, then its target: an ImageView or a listener. */
public interface RequestBuilderApi {
    RequestInfo into(ImageView imageView);

    RequestInfo intoListener(LoadListener listener);

    RequestBuilderApi setWidth(int width);

    RequestBuilderApi setHeight(int height);

    RequestBuilderApi setBitmapConfig(Bitmap.Config config);

    RequestBuilderApi setScaleType(ImageView.ScaleType scaleType);

    RequestBuilderApi setLoadMode(t loadMode);

    RequestBuilderApi setRequestProcessor(ImageProcessor processor);

    RequestBuilderApi setTag3(String tag);

    RequestBuilderApi setSkipMemory(boolean skipMemory);

    RequestBuilderApi setFilePath(String filePath);
}
