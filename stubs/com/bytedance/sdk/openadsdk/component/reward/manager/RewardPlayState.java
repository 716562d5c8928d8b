package com.bytedance.sdk.openadsdk.component.reward.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.function.LongConsumer;

/**
 * Stand-in for the video player of the "bytedance" ad SDK's video pages (the player is outside the
 * project and decodes nothing here): a timer of the video's length that moves the position a second
 * at a time while it plays, telling each second and the end; its view (tag "video") shows the
 * video's URL and whether it is muted.
 */
public class RewardPlayState {
    private static final int IDLE = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;
    private static final int COMPLETED = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final TextView view;
    private final String url;
    private final long durationMs;
    private final LongConsumer onSecond;
    private final Runnable onComplete;
    private int state = IDLE;
    private long position;

    public RewardPlayState(Context context, String url, long durationMs, LongConsumer onSecond, Runnable onComplete) {
        this.url = url;
        this.durationMs = durationMs;
        this.onSecond = onSecond;
        this.onComplete = onComplete;
        view = new TextView(context);
        view.setTag("video");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.BLACK);
        setMute(false);
    }

    public View getView() {
        return view;
    }

    public void play(long from) {
        position = from;
        state = PLAYING;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void tick() {
        position = Math.min(position + 1000, durationMs);
        onSecond.accept(position);
        if (position < durationMs) {
            handler.postDelayed(tick, 1000);
        } else if (state == PLAYING) {
            state = COMPLETED;
            onComplete.run();
        }
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public boolean isPaused() {
        return state == PAUSED;
    }

    /** The timer needs no preparing. */
    public boolean isPreparing() {
        return false;
    }

    public boolean isCompleted() {
        return state == COMPLETED;
    }

    public void pauseVideo() {
        if (state == PLAYING) {
            state = PAUSED;
            handler.removeCallbacks(tick);
        }
    }

    public void resumeVideo() {
        if (state == PAUSED) {
            state = PLAYING;
            handler.postDelayed(tick, 1000);
        }
    }

    public void stopVideo() {
        handler.removeCallbacks(tick);
        state = IDLE;
    }

    /** In ms. */
    public long getCurrentPosition() {
        return position;
    }

    public void setMute(boolean muted) {
        view.setText(url + (muted ? " (muted)" : ""));
    }
}
