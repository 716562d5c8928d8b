/*
 * Video view for interstitial templates that inflates its own layout and finds the texture video
 * view and the background image, each tagged with a click-area type. Clicks on either are sent to
 * a TemplateVideoView.TemplateVideoListener as onVideoClick, and mute changes are applied and then
 * reported to it. In the presenter, InterstitialPresenter registers itself as this listener in
 * bindAd. Orientation changes switch which side of the background image fills the view.
 */
package ad.interstitial.template;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ads.sdk.internal.core.click.ClickHelper;
import app.ad.layout.ResourceUtils;
import app.ad.layout.ViewUtils;
import app.ads.sdk.internal.core.video.BaseVideoView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

public class TemplateVideoView extends BaseVideoView {

    public TemplateVideoListener listener;

    public TextureVideoView textureVideoView;
    public ImageView backgroundImage;

    public View videoContainer;

    public TemplateVideoView(Context context) {
        super(context);
    }

    @Override
    public void inflateContent(Context context) {
        videoContainer = ViewUtils.inflateView(context, ResourceUtils.getLayout("mimo_interstitial_template_video"), this);
        textureVideoView = (TextureVideoView) ViewUtils.findViewWithClickArea(videoContainer, ResourceUtils.getId("mimo_interstitial_view_video"), ClickAreaType.TYPE_VIDEO);
        backgroundImage = (ImageView) ViewUtils.findViewWithClickArea(videoContainer, ResourceUtils.getId("mimo_interstitial_view_background_image"), ClickAreaType.TYPE_PICTURE);

        // The listener is read when clicked, so it can be set after this view is inflated.
        ClickHelper.bind(backgroundImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick(v);
                }
            }
        });
        ClickHelper.bind(textureVideoView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick(v);
                }
            }
        });
    }

    @Override
    public TextureVideoView getTextureVideoView() {
        return textureVideoView;
    }

    @Override
    public ImageView getBackgroundImageView() {
        return backgroundImage;
    }

    /**
     * Needs backgroundImage from inflateContent, and its layout params must be FrameLayout params
     * for the cast. Landscape fills the height; every other orientation fills the width.
     */
    @Override
    public void updateOrientation(int orientation) {
        super.updateOrientation(orientation);
        FrameLayout.LayoutParams videoThumbParams = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoThumbParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            videoThumbParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            videoThumbParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            videoThumbParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        backgroundImage.setLayoutParams(videoThumbParams);
    }

    /**
     * The player is muted first, then the listener is told. The presenter responds by calling
     * setMute again and updating its volume button.
     */
    @Override
    public void onMuteStateChanged(boolean muted) {
        setMute(muted);
        if (listener != null) {
            listener.onMuteChanged(muted);
        }
    }

    public void setTemplateVideoListener(TemplateVideoListener customVideoClickListener) {
        this.listener = customVideoClickListener;
    }

    public interface TemplateVideoListener {
        void onVideoClick(View view);

        void onMuteChanged(boolean muted);
    }
}
