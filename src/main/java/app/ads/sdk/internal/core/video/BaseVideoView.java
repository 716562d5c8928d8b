/*
 * Subclasses supply the video view and the background image view. setAdInfo decodes the image,
 * then either hides the video for an image-only ad or plays it with the stored mute and looping
 * flags. Start, progress and completion are forwarded to the listener.
 */
package app.ads.sdk.internal.core.video;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

/**
 * A view that plays an ad's video over the ad's image, and tells its listener how playing goes.
 * Subclasses build their content in inflateContent, which the constructor calls.
 */
public abstract class BaseVideoView extends FrameLayout {
    /**
     * Starts muted; setMute changes it at once on the video view, and setAdInfo applies it again
     * before playing.
     */
    public boolean muted = true;
    protected int orientation;
    /**
     * Read only in setAdInfo, so it must be set before that call to take effect.
     */
    private boolean looping;
    private OnVideoAdListener listener;

    public interface OnVideoAdListener {
        void onVideoStart();

        void onVideoPrepared();

        void onVideoResume();

        void onVideoPause();

        void updateProgress(int position, int duration);

        void onVideoEnd();

        void onVideoCompleted();

        void onAdShown();

        void onMuteToggled(boolean muted);

        void hideVolumeButton();
    }

    public BaseVideoView(Context context) {
        // inflateContent runs inside this constructor, before a subclass's own field initializers,
        // so it must not rely on them.
        super(context);
        inflateContent(context);
    }

    public abstract void inflateContent(Context context);

    public abstract TextureVideoView getTextureVideoView();

    public abstract ImageView getBackgroundImageView();

    /** The user turned the sound on or off on the video itself. */
    public abstract void onMuteStateChanged(boolean muted);

    public void updateOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setMute(boolean muted) {
        this.muted = muted;
        getTextureVideoView().setMute(muted);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * May be null or replaced later; each callback reads the field when it fires.
     */
    public void setOnVideoAdListener(OnVideoAdListener listener) {
        this.listener = listener;
    }

    /** Shows the ad's image and, for a video ad, plays its video over it. */
    public void setAdInfo(BaseAdInfo adInfo) {
        // If the image file is missing or cannot be decoded, decodeFile gives null and the image
        // is cleared.
        getBackgroundImageView().setImageBitmap(BitmapFactory.decodeFile(adInfo.getImgLocalPath()));
        String video = adInfo.getVideoLocalPath();
        // A null or empty video path means an image-only ad: the video view is removed from layout
        // and the listener hides its volume button.
        if (TextUtils.isEmpty(video)) {
            getTextureVideoView().setVisibility(View.GONE);
            if (listener != null) {
                listener.hideVolumeButton();
            }
            return;
        }
        getTextureVideoView().setLooping(looping);
        getTextureVideoView().setMute(muted);
        // Of the listener's methods, only onVideoStart, onAdShown, updateProgress and
        // onVideoCompleted are called from here.
        getTextureVideoView().play(video, new TextureVideoView.Listener() {
            @Override
            public void onStart() {
                // The video's start also counts as the ad being shown.
                if (listener != null) {
                    listener.onVideoStart();
                    listener.onAdShown();
                }
            }

            @Override
            public void onProgress(int position, int duration) {
                if (listener != null) {
                    listener.updateProgress(position, duration);
                }
            }

            @Override
            public void onCompletion() {
                if (listener != null) {
                    listener.onVideoCompleted();
                }
            }
        });
    }

    public void stopVideo() {
        getTextureVideoView().stop();
    }
}
