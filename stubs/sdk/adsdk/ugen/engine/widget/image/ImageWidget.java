package sdk.adsdk.ugen.engine.widget.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.json.JSONObject;

import sdk.adsdk.ugen.engine.widget.UGenWidget;

/** Stand-in for the image widget of the UGen template engine (outside the project). */
public class ImageWidget extends UGenWidget<ImageView> {
    public ImageWidget(ImageView view, JSONObject node, UGenWidget<?> parent) {
        super(view, node, parent);
    }

    public void setSrc(Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
