package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

import standin.StandInAds;

/**
 * Stand-in for the ad SDK API of the "bytedance" group (outside the project): an ad that the SDK
 * renders itself, made from one item the ad server sent (title, desc, image or video with its
 * duration in s, interaction type, click URL). render builds its view at the slot's express size;
 * the view reports show and clicks, its close button is the dislike (close) of the user, and an ad
 * with a video plays it while on screen. showInteractionExpressAd shows it on AdScreen.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final JSONObject ad;
    private final AdSlot slot;
    private FrameLayout view;
    private View close;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private ExpressVideoAdListener videoListener;

    TTNativeExpressAd(Context context, JSONObject ad, AdSlot slot) {
        this.context = context;
        this.ad = ad;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    /** The stand-in's video cannot be stopped by a tap, so this changes nothing. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /** An app ad (interaction type 4) has its app not yet downloaded. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        if (getInteractionType() == 4) {
            listener.onIdle();
        }
    }

    public int getInteractionType() {
        return ad.optInt("interaction");
    }

    public void render() {
        if (!ad.has("image") && !ad.has("video")) {
            listener.onRenderFail(null, "no image or video to render", 101);
            return;
        }
        listener.onRenderSuccess(getExpressAdView(), slot.expressWidth, slot.expressHeight);
    }

    public View getExpressAdView() {
        if (view == null) {
            view = new FrameLayout(context);
            view.addView(StandInAds.card(context, ad, () -> listener.onAdClicked(view, getInteractionType())));
            close = StandInAds.closeButton(context, this::closed);
            view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END));
            StandInAds.whenShown(view, this::shown);
        }
        return view;
    }

    private void shown() {
        listener.onAdShow(view, getInteractionType());
        if (ad.has("video") && videoListener != null) {
            videoListener.onVideoLoad();
            videoListener.onVideoAdStartPlay();
            StandInAds.after(view, (long) (ad.optDouble("duration") * 1000), videoListener::onVideoAdComplete);
        }
    }

    /** Shows the ad full screen, where the screen's close button is the user's close. */
    public void showInteractionExpressAd(Activity activity) {
        getExpressAdView();
        close.setVisibility(View.GONE);
        StandInAds.showScreen(activity, view, 0, () -> { }, null, this::closed);
    }

    private void closed() {
        if (dislike != null) {
            dislike.onSelected(0, "close", false);
        }
    }

    /** Takes the ad's view off the screen. */
    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
