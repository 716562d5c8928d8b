package com.miui.zeus.mimo.sdk.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * The view that plays an ad's video from its local file through the platform's MediaPlayer.
 */
public class TextureVideoView extends TextureView {
    private static final String TAG = "TextureVideoView";
    private static final int TICK_MS = 500;
    /**
     * Posts to the main looper, so progress ticks reach the listener on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private Listener listener;
    private boolean looping;
    private boolean muted;

    /** Hears of the video's start, its position about every half second and its end. */
    public interface Listener {
        void onStart();

        void onProgress(int position, int duration);

        void onCompletion();
    }

    /**
     * Reposts itself every TICK_MS (500 ms) while playing. Pause, stop and completion remove it,
     * which ends the loop.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onProgress(player.getCurrentPosition(), player.getDuration());
            handler.postDelayed(this, TICK_MS);
        }
    };

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the file from its start; the listener hears of the start, the position and the end. */
    public void play(String path, Listener listener) {
        // Releases any earlier player first, so only one player and one tick loop exist at a time.
        stop();
        this.listener = listener;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            Log.e(TAG, "cannot play " + path, e);
            // Releases the half-built player. A file that fails to load gets no onStart and no
            // other callback.
            stop();
            return;
        }
        // A surface is set only when the texture is already available; no surface is set here
        // otherwise.
        if (isAvailable()) {
            player.setSurface(new Surface(getSurfaceTexture()));
        }
        // Looping and mute are kept in fields, so values set before play apply to the new player.
        player.setLooping(looping);
        setMute(muted);
        // With looping on, MediaPlayer does not report completion, so the tick keeps running.
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(tick);
            listener.onCompletion();
        });
        // The listener hears of the start before playback begins.
        listener.onStart();
        resume();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        // Does nothing before play or after stop, and adds no second tick while already playing.
        if (player != null && !player.isPlaying()) {
            player.start();
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void stop() {
        if (player != null) {
            handler.removeCallbacks(tick);
            player.release();
            // Null means no player; the other methods check for it.
            player = null;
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

    /** Kept for the next play and applied to the player that plays now: volume 0 when muted, full when not. */
    public void setMute(boolean muted) {
        this.muted = muted;
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }
}
