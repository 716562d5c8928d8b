package com.bytedance.sdk.openadsdk.component.reward.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.function.LongConsumer;

import standin.StandInVideo;

/**
 * Stand-in for the video player of the "bytedance" ad SDK's video pages (the player is outside the
 * project): the video plays as a timer of its length (StandInVideo), telling its position and its
 * end; its view (tag "video") shows the video's URL and whether it is muted.
 */
public class RewardPlayState implements StandInVideo.Listener {
    private final StandInVideo video;
    private final TextView view;
    private final String url;
    private final LongConsumer onProgress;
    private final Runnable onComplete;
    private boolean paused;
    private boolean completed;
    private long position;

    public RewardPlayState(Context context, String url, int durationMs, LongConsumer onProgress, Runnable onComplete) {
        this.url = url;
        this.onProgress = onProgress;
        this.onComplete = onComplete;
        video = new StandInVideo(durationMs, this);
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

    /** From the start: the timer cannot seek. */
    public void play(long from) {
        video.stop();
        paused = false;
        completed = false;
        video.start();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int position, int duration) {
        this.position = position;
        onProgress.accept(position);
    }

    @Override
    public void onCompletion() {
        completed = true;
        onComplete.run();
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    /** The timer needs no preparing. */
    public boolean isPreparing() {
        return false;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void pauseVideo() {
        if (video.isPlaying()) {
            video.pause();
            paused = true;
        }
    }

    public void resumeVideo() {
        if (paused) {
            paused = false;
            video.start();
        }
    }

    public void stopVideo() {
        video.stop();
        paused = false;
    }

    /** In ms. */
    public long getCurrentPosition() {
        return position;
    }

    public void setMute(boolean muted) {
        view.setText(url + (muted ? " (muted)" : ""));
    }
}
