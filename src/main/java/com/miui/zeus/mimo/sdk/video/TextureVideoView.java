package com.miui.zeus.mimo.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import standin.StandInVideo;

/**
 * The view that plays an ad's video from its local file.
 */
public class TextureVideoView extends TextureView {
    private StandInVideo player;
    private boolean looping;

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the file from its start; the listener hears of the start, the position and the end. */
    public void play(String path, StandInVideo.Listener listener) {
        stop();
        player = new StandInVideo(path, listener);
        player.setLooping(looping);
        player.start();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }
}
