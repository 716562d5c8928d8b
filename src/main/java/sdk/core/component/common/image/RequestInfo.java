package sdk.core.component.common.image;

import android.widget.ImageView;

/** What an image request asks for. */
public interface RequestInfo {
    String getUrl();

    /**
     * Width and height feed the sized cache key.
     */
    int getWidth();

    int getHeight();

    ImageView.ScaleType getScaleType();

    String getTag();
}
