package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdStringUtils;

import standin.StandInAds;

/**
 * Stand-in for the video player of the "bytedance" ad SDK's express ads (the player is outside the
 * project and decodes nothing here): a timer of the video's length ("duration", s) that starts once
 * the video's view is on screen; a pause holds the end back until the video resumes.
 */
public class NativeVideoController {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_ERROR = 4;
    private final long durationMs;
    private int state = STATE_IDLE;
    private boolean ended;
    private TTNativeExpressAd.ExpressVideoAdListener listener;

    private NativeVideoController(long durationMs) {
        this.durationMs = durationMs;
    }

    /** Null for an ad without video. */
    public static NativeVideoController of(AdModel ad) {
        return AdStringUtils.getVideoUrl(ad).isEmpty() ? null
                : new NativeVideoController((long) (ad.json.optDouble("duration") * 1000));
    }

    public void play(View surface, TTNativeExpressAd.ExpressVideoAdListener listener) {
        this.listener = listener;
        StandInAds.whenShown(surface, () -> {
            state = STATE_PLAYING;
            listener.onVideoLoad();
            listener.onVideoAdStartPlay();
            StandInAds.after(surface, durationMs, () -> {
                ended = true;
                complete();
            });
        });
    }

    private void complete() {
        if (state == STATE_PLAYING && ended) {
            state = STATE_COMPLETED;
            listener.onVideoAdComplete();
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
            listener.onVideoAdPaused();
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
            listener.onVideoAdContinuePlay();
            complete();
        }
    }

    public int getPlayState() {
        return state;
    }
}
