package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandInAds;

/**
 * Stand-in for the "tencent" ad SDK's native ad (the SDK is outside the project): the values of one
 * ad item the ad server sent (title, desc, icon, image or images with width and height, cta,
 * pattern 1-4, click URL, video with its duration in ms, app details with status and progress).
 * Binding views makes them report exposure and clicks; binding a media view plays the video.
 */
public class NativeUnifiedADData {
    private final Context context;
    private final JSONObject ad;
    private NativeADEventListener eventListener;

    NativeUnifiedADData(Context context, JSONObject ad) {
        this.context = context;
        this.ad = ad;
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getDesc() {
        return ad.optString("desc");
    }

    public String getIconUrl() {
        return ad.optString("icon");
    }

    public String getImgUrl() {
        return ad.optString("image");
    }

    public List<String> getImgList() {
        List<String> urls = new ArrayList<>();
        JSONArray images = ad.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            urls.add(images.optString(i));
        }
        return urls;
    }

    public int getPictureWidth() {
        return ad.optInt("width");
    }

    public int getPictureHeight() {
        return ad.optInt("height");
    }

    public String getCTAText() {
        return ad.optString("cta");
    }

    public int getAdPatternType() {
        return ad.optInt("pattern");
    }

    public long getVideoDuration() {
        return ad.optLong("duration");
    }

    public boolean isAppAd() {
        return ad.has("app");
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return isAppAd() ? new NativeUnifiedADAppMiitInfo(ad.optJSONObject("app")) : null;
    }

    public int getAppStatus() {
        return isAppAd() ? ad.optJSONObject("app").optInt("status") : 0;
    }

    public int getProgress() {
        return isAppAd() ? ad.optJSONObject("app").optInt("progress") : 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /** Clicks on the views are the ad's clicks; the container on screen is its exposure. */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams dislikeIconSize,
                             List<View> clickViews) {
        StandInAds.onClicks(clickViews, context, ad, () -> eventListener.onADClicked());
        StandInAds.whenShown(container, () -> eventListener.onADExposed());
    }

    public void bindCTAViews(List<View> views) {
        StandInAds.onClicks(views, context, ad, () -> eventListener.onADClicked());
    }

    /** Plays the video in the media view once it is on screen, or on a tap with policy NEVER. */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        TextView video = new TextView(mediaView.getContext());
        video.setText(ad.optString("video"));
        mediaView.addView(video);
        Runnable play = () -> {
            listener.onVideoInit();
            listener.onVideoLoading();
            listener.onVideoReady();
            listener.onVideoLoaded((int) getVideoDuration());
            listener.onVideoStart();
            StandInAds.after(mediaView, getVideoDuration(), listener::onVideoCompleted);
        };
        if (option.autoPlayPolicy == VideoOption.AutoPlayPolicy.NEVER) {
            video.setOnClickListener(v -> play.run());
        } else {
            StandInAds.whenShown(mediaView, play);
        }
    }

    /** The stand-in holds nothing to release. */
    public void destroy() {
    }

    /** The stand-in player pauses nothing, so there is nothing to resume. */
    public void resume() {
    }
}
