package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandInAds;

/**
 * Stand-in for the ad SDK API of the "bytedance" group (outside the project): a native feed ad,
 * the values of one item the ad server sent (title, desc, source, icon, images, image mode,
 * interaction type, video with its cover and duration in s, compliance details of an app, click
 * URL). Registered views report show and clicks; a video ad plays while its views are on screen.
 */
public class TTFeedAd implements TTNativeAd {
    protected final Context context;
    protected final JSONObject ad;
    private VideoAdListener videoListener;
    private View adView;

    TTFeedAd(Context context, JSONObject ad) {
        this.context = context;
        this.ad = ad;
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getDescription() {
        return ad.optString("desc");
    }

    public String getSource() {
        return ad.optString("source");
    }

    public int getInteractionType() {
        return ad.optInt("interaction");
    }

    public int getImageMode() {
        return ad.optInt("mode");
    }

    public TTImage getIcon() {
        return TTImage.of(ad.optJSONObject("icon"));
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        JSONArray items = ad.optJSONArray("images");
        for (int i = 0; items != null && i < items.length(); i++) {
            images.add(TTImage.of(items.optJSONObject(i)));
        }
        return images;
    }

    public TTImage getVideoCoverImage() {
        return TTImage.of(ad.optJSONObject("cover"));
    }

    /** In s. */
    public double getVideoDuration() {
        return ad.optDouble("duration", 0);
    }

    public ComplianceInfo getComplianceInfo() {
        JSONObject info = ad.optJSONObject("compliance");
        return info == null ? null : new ComplianceInfo(info);
    }

    /** The network's logo: a plain mark. */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public CustomVideo getCustomVideo() {
        return ad.has("video") ? new CustomVideo(ad.optString("video")) : null;
    }

    /** The view that plays the video; null for an ad without one. */
    public View getAdView() {
        if (adView == null && ad.has("video")) {
            TextView video = new TextView(context);
            video.setText(ad.optString("video"));
            adView = video;
        }
        return adView;
    }

    /** An app ad (interaction type 4) has its app not yet downloaded. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        if (getInteractionType() == 4) {
            listener.onIdle();
        }
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           TTNativeAd.AdInteractionListener listener) {
        StandInAds.onClicks(clickViews, context, ad, () -> listener.onAdClicked(container, this));
        if (creativeViews != null) {
            StandInAds.onClicks(creativeViews, context, ad, () -> listener.onAdCreativeClick(container, this));
        }
        StandInAds.whenShown(container, () -> {
            listener.onAdShow(this);
            if (ad.has("video") && videoListener != null) {
                videoListener.onVideoLoad(this);
                videoListener.onVideoAdStartPlay(this);
                StandInAds.after(container, (long) (getVideoDuration() * 1000),
                        () -> videoListener.onVideoAdComplete(this));
            }
        });
    }

    /** The stand-in holds nothing to release. */
    public void destroy() {
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    /** A video the app plays itself; its reports go to the network's tracking (a log line). */
    public static class CustomVideo {
        private final String url;

        CustomVideo(String url) {
            this.url = url;
        }

        public String getVideoUrl() {
            return url;
        }

        private void report(String event) {
            Log.d("TTFeedAd", "video " + url + ": " + event);
        }

        public void reportVideoStart() {
            report("start");
        }

        public void reportVideoAutoStart() {
            report("auto start");
        }

        public void reportVideoPause(long current) {
            report("pause at " + current);
        }

        public void reportVideoContinue(long current) {
            report("continue at " + current);
        }

        public void reportVideoBreak(long current) {
            report("break at " + current);
        }

        public void reportVideoFinish() {
            report("finish");
        }

        public void reportVideoError(long current, int errorCode, int extraCode) {
            report("error " + errorCode + "/" + extraCode + " at " + current);
        }

        public void reportVideoStartError(int errorCode, int extraCode) {
            report("start error " + errorCode + "/" + extraCode);
        }
    }
}
