/*
 * Builds a feed ad's view inside a FrameLayout from the ad's local files and forwards user
 * interaction to one InteractionListener. bindAd clears earlier children, then adds the picture, a
 * playing video for video ads, a title and summary label, a button label and a close label, each
 * placed by gravity. Every part except the close label is tagged with a click area type and sends
 * its clicks to onClick, while close goes to onClose. The mute flag is kept so a video made later
 * starts with it, and pauseVideo and resumeVideo notify the listener only when the play state
 * changes.
 */
package com.miui.zeus.mimo.sdk.video.feed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import app.ad.layout.ViewUtils;

/**
 * A feed ad's view: its image, its video over it (for a video ad), its title and text, its button
 * and a close button. Clicks and the video's course go to the listener.
 */
public class FeedVideoView extends FrameLayout {
    private InteractionListener listener;
    /**
     * Starts muted; calling setVideoMute before bindAd sets the state the next video begins with.
     */
    private boolean mute = true;
    private TextureVideoView video;

    /** The close button, a click on a part of the ad, then the video's course. */
    public interface InteractionListener {
        void onClose();

        void onClick(View view);

        void onVideoPause();

        void onVideoResume();

        void onVideoStart();
    }

    public FeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoMute(boolean mute) {
        this.mute = mute;
        if (video != null) {
            video.setMute(mute);
        }
    }

    /** Builds the view of the ad. */
    public void bindAd(BaseAdInfo ad) {
        // Clears the views of an earlier bind so that rebinding does not stack a second set of
        // parts.
        removeAllViews();
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setImageBitmap(BitmapFactory.decodeFile(ad.getImgLocalPath()));
        add(image, ClickAreaType.TYPE_PICTURE, Gravity.TOP);
        // A video is added only when the ad is a video ad and has a local file path; otherwise the
        // image shows alone.
        if (ad.isVideoAd() && ad.getVideoLocalPath() != null) {
            video = new TextureVideoView(getContext());
            add(video, ClickAreaType.TYPE_VIDEO, Gravity.TOP);
            // Mute is set before play because play reapplies the view's stored mute flag to the
            // new player.
            video.setMute(mute);
            video.play(ad.getVideoLocalPath(), new TextureVideoView.Listener() {
                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onVideoStart();
                    }
                }

                @Override
                public void onProgress(int position, int duration) {
                }

                @Override
                public void onCompletion() {
                }
            });
        }
        // Title and summary share one label, split by a newline, on a semi-transparent black
        // background.
        TextView text = label(ad.getTitle() + "\n" + ad.getSummary(), Color.argb(160, 0, 0, 0));
        add(text, ClickAreaType.TYPE_SUMMARY, Gravity.BOTTOM | Gravity.START);
        add(label(ad.getButtonName(), Color.rgb(21, 101, 192)), ClickAreaType.TYPE_BUTTON, Gravity.BOTTOM | Gravity.END);
        // The close label is added with addView rather than add, so it gets no click area type and
        // its click goes to onClose instead of onClick.
        TextView close = label("关闭", Color.argb(160, 0, 0, 0));
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private TextView label(String text, int background) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(background);
        label.setPadding(16, 8, 16, 8);
        return label;
    }

    /**
     * Tags the view with its click area type, routes its clicks to onClick and lays it out at wrap
     * size with the given gravity.
     */
    private void add(View view, ClickAreaType area, int gravity) {
        ViewUtils.setClickAreaType(view, area);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    /** Pauses the video. */
    public void pauseVideo() {
        // The isPlaying check means a paused or absent video produces no onVideoPause callback.
        if (video != null && video.isPlaying()) {
            video.pause();
            if (listener != null) {
                listener.onVideoPause();
            }
        }
    }

    /** Resumes the video. */
    public void resumeVideo() {
        // With no video bound nothing happens, and a video that is already playing gets no
        // onVideoResume.
        if (video != null && !video.isPlaying()) {
            video.resume();
            if (listener != null) {
                listener.onVideoResume();
            }
        }
    }
}
