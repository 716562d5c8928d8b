/*
 * Wraps one WebView that starts hidden and loads the subclass's url(). Nearly every method turns a
 * state change into a message through send(). The lifecycle methods map onto the WebView's own
 * onPause, onResume, stopLoading, clearHistory and destroy. State shared with subclasses is
 * pageLoaded, set by the page client; jsReady, set only by subclasses; progress; and the callback
 * that setup() stores.
 */
package com.bytedance.sdk.openadsdk.component.reward.endcard;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.sdk.openadsdk.component.reward.manager.RewardCallback;
import com.bytedance.sdk.openadsdk.core.activity.base.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.material.MaterialMeta;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.szkj.ttwq.mi.R;

import org.json.JSONObject;

import java.util.Map;

/**
 * An end card of a video page: a web page of the ad in the page's end-card frame
 * (R.id.tt_reward_endcard), shown once the video ended. What the page tells the card goes to its
 * web page as a message (JS ttEndCard.onMessage(event, data)); a tap on the card is a click on
 * the ad.
 */
public abstract class BaseEndCard {
    protected final TTBaseVideoActivity activity;
    protected AdModel adModel;
    protected final WebView webView;
    protected RewardCallback callback;
    /**
     * Set true on onPageFinished and never reset here, not even by reload or replay.
     */
    protected boolean pageLoaded;
    /**
     * Nothing in this class sets it, so it stays false unless a subclass does.
     */
    protected boolean jsReady;
    /**
     * The last percentage given to updatePlayProgress.
     */
    protected int progress;

    BaseEndCard(TTBaseVideoActivity activity, AdModel ad) {
        this.activity = activity;
        adModel = ad;
        webView = new WebView(activity);
        // Stays hidden until onShowEndCard or setVisible(true).
        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
            }
        });
        // The callback is null until setup(), so taps before it are dropped.
        webView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onEndCardClick();
            }
        });
    }

    /** The page the card loads. */
    protected abstract String url();

    public abstract String getType();

    protected void send(String event, Object data) {
        // The event is quoted as a JSON string and data goes through JSONObject.wrap; the script's
        // result is discarded. For example, send("progress", 40) runs
        // ttEndCard.onMessage("progress",40).
        webView.evaluateJavascript("ttEndCard.onMessage(" + JSONObject.quote(event) + ","
                + (data == null ? "null" : JSONObject.wrap(data)) + ")", null);
    }

    public void startLoad() {
        webView.loadUrl(url());
    }

    public void setVisible(boolean visible) {
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateVideoSize(int width, int height) {
        send("video_size", width + "x" + height);
    }

    /**
     * Only the percentage is kept and sent.
     */
    public void updatePlayProgress(long current, long total, int percent) {
        progress = percent;
        send("progress", percent);
    }

    public void setText(CharSequence title, CharSequence description, boolean replaceButton) {
        send("text", title + "\n" + description);
    }

    public void setText(CharSequence title) {
        send("text", title.toString());
    }

    public void pause() {
        webView.onPause();
    }

    /**
     * Calls url() each time, so the answer follows the current ad model.
     */
    public boolean isAvailable() {
        return !url().isEmpty();
    }

    public int getProgress() {
        return progress;
    }

    public String getUrl() {
        return url();
    }

    public boolean isWebViewReady() {
        return pageLoaded;
    }

    public boolean isWebReady() {
        return jsReady;
    }

    public void sendJson(JSONObject json) {
        send("json", json);
    }

    public void setAdModel(AdModel ad) {
        adModel = ad;
    }

    /**
     * The callback is stored before the setup message is sent, so taps from then on are reported.
     */
    public void setup(boolean fullScreen, Map<String, Object> extras, RewardCallback callback) {
        this.callback = callback;
        send("setup", extras);
    }

    public void bindMeta(String source, MaterialMeta meta) {
        send("meta", source + "\n" + meta.title);
    }

    /** Puts the card into the page's end-card frame and shows it. */
    public void onShowEndCard() {
        // The parent check keeps a repeated call from adding the view twice, which addView refuses
        // for a view that already has a parent.
        if (webView.getParent() == null) {
            ((ViewGroup) activity.findViewById(R.id.tt_reward_endcard)).addView(webView);
        }
        setVisible(true);
        send("show", null);
    }

    public void refresh() {
        webView.reload();
    }

    public void setActive(boolean active) {
        send("active", active);
    }

    /**
     * Loads url() again from the start instead of reloading the current page.
     */
    public void replay() {
        startLoad();
    }

    public void stop() {
        webView.stopLoading();
    }

    public void clear() {
        webView.clearHistory();
    }

    public void resume() {
        webView.onResume();
    }

    public void destroy() {
        webView.destroy();
    }

    public void onPause() {
        pause();
    }

    public void onLeave() {
        send("leave", null);
    }

    public void onClose() {
        send("close", null);
    }

    public void setExtraInfo(Map<String, Object> extra) {
        send("extra", extra);
    }

    public void notifyResult(boolean success, int code, String message) {
        send("result", success + " " + code + " " + message);
    }

    public void onDestroy() {
        destroy();
    }

    public void pausePlayback() {
        send("pause", null);
    }

    public void onStop() {
        send("stop", null);
    }

    public void setPaused(boolean paused) {
        send("paused", paused);
    }
}
