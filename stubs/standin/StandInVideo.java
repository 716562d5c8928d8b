package standin;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a video player (decoding and drawing frames are outside the project): it plays a
 * video of a known length as a timer on the main thread, telling its position every half second
 * and its end.
 */
public class StandInVideo {
    private static final int TICK_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private final int duration;
    private int position;
    private boolean playing;

    public interface Listener {
        void onStart();

        void onProgress(int position, int duration);

        void onCompletion();
    }

    public StandInVideo(int duration, Listener listener) {
        this.listener = listener;
        this.duration = duration;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Position jumps in 500 ms steps, unlike a real player: 1200 ms gives 500, 1000, 1200.
            position = Math.min(position + TICK_MS, duration);
            listener.onProgress(position, duration);
            if (position < duration) {
                handler.postDelayed(this, TICK_MS);
            } else {
                playing = false;
                listener.onCompletion();
            }
        }
    };

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        if (position == 0) {
            listener.onStart();
        }
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        position = 0;
    }

    public boolean isPlaying() {
        return playing;
    }
}
