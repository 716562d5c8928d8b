/*
 * Registers a bridge named "playable" whose calls come in off the UI thread. Each call posts to
 * the activity's handler before it changes a flag or calls a listener. play() sets playing and
 * played; the page's complete() sets finished and clears playing; reset() clears playing and
 * finished but keeps played. isPlayableReady needs both setEndCardEnable(true) and a loaded page.
 */
package com.bytedance.sdk.openadsdk.component.reward.endcard;

import android.webkit.JavascriptInterface;

import com.bytedance.sdk.openadsdk.component.reward.manager.RewardFullWebViewManager;
import com.bytedance.sdk.openadsdk.core.EndCardInfo;
import com.bytedance.sdk.openadsdk.core.activity.base.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.event.EventCallback;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.util.PlayableUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The end card that is the ad's playable (a mini game). Its page calls playable.ready(),
 * playable.event(name, json) and playable.complete() from JS; the page of the card hears them.
 */
public class PlayableEndCard extends BaseEndCard {
    private EventCallback eventListener;
    private boolean enabled;
    private RewardFullWebViewManager.OnCompleteListener completeListener;
    private RewardFullWebViewManager.EndCardActionListener actionListener;
    private boolean showing;
    private boolean playing;
    private boolean played;
    private boolean finished;

    public PlayableEndCard(TTBaseVideoActivity activity, AdModel ad, String slotId, int width, int height, boolean fullScreen) {
        super(activity, ad);
        // Registered in the constructor, before startLoad, because an added interface only takes
        // effect on the next page load.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void ready() {
                activity.getHandler().post(() -> jsReady = true);
            }

            @JavascriptInterface
            public void event(String name, String json) throws JSONException {
                // Parsed on the bridge thread; malformed JSON throws back to the page's call and
                // nothing is posted.
                JSONObject data = new JSONObject(json);
                activity.getHandler().post(() -> {
                    if (eventListener != null) {
                        eventListener.onEvent(name, data);
                    }
                });
            }

            @JavascriptInterface
            public void complete() {
                activity.getHandler().post(() -> {
                    finished = true;
                    playing = false;
                    // Called after the flags change, so the listener already sees finished true
                    // and playing false.
                    completeListener.onComplete();
                });
            }
        }, "playable");
    }

    @Override
    protected String url() {
        return PlayableUtils.getPlayableUrl(adModel);
    }

    @Override
    public String getType() {
        return "playable";
    }

    public void setEventListener(EventCallback listener) {
        eventListener = listener;
    }

    public void setEndCardEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnCompleteListener(RewardFullWebViewManager.OnCompleteListener listener) {
        completeListener = listener;
    }

    public void setActionListener(RewardFullWebViewManager.EndCardActionListener listener) {
        actionListener = listener;
    }

    public void setPlayerSize(int width, int height) {
        send("player_size", width + "x" + height);
    }

    /**
     * The action listener comes from setActionListener.
     */
    public void markShown() {
        actionListener.onShow();
    }

    public void setShowing(boolean showing) {
        // onStop fires only on a move from shown to hidden. For example, true then false calls it
        // once, a second false calls nothing, and false then true calls nothing.
        if (this.showing && !showing) {
            actionListener.onStop();
        }
        this.showing = showing;
    }

    public EndCardInfo getEndCardInfo() {
        // A new EndCardInfo each call, with the current URL and load flag.
        return new EndCardInfo(url(), pageLoaded);
    }

    /**
     * The same percentage that updatePlayProgress stores, widened to long.
     */
    public long getPlayableProgress() {
        return progress;
    }

    public boolean isFinished() {
        return finished;
    }

    public void play() {
        playing = true;
        played = true;
        send("play", null);
    }

    public void reset() {
        playing = false;
        // played is left true, so hasPlayed still reports an earlier play after a reset.
        finished = false;
        send("reset", null);
    }

    public void release() {
        // Takes effect from the next page load; the page already loaded may keep the object.
        webView.removeJavascriptInterface("playable");
    }

    public boolean hasPlayed() {
        return played;
    }

    public boolean isPlayableReady() {
        // False until both the enable flag is set and the page has finished loading.
        return enabled && pageLoaded;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void dispatchJsMessage(String message) {
        send("message", message);
    }

    public boolean isLoaded() {
        return pageLoaded;
    }

    public void setEndCardJson(JSONObject json) {
        send("end_card", json);
    }

    public void setLoop(boolean loop) {
        send("loop", loop);
    }

    public void setMuted(boolean muted) {
        send("muted", muted);
    }
}
