package standin;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for a video player (decoding and drawing frames are outside the project): it reads the
 * video's length from the file's MP4 movie header and plays it as a timer on the main thread,
 * telling its position every half second and its end.
 */
public class StandInVideo {
    private static final int TICK_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private final int duration;
    private int position;
    private boolean playing;
    private boolean looping;

    public interface Listener {
        void onStart();

        void onProgress(int position, int duration);

        void onCompletion();
    }

    public StandInVideo(String path, Listener listener) {
        this(readDuration(path), listener);
    }

    /** A video whose length (ms) is known without its file. */
    public StandInVideo(int duration, Listener listener) {
        this.listener = listener;
        this.duration = duration;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(position + TICK_MS, duration);
            listener.onProgress(position, duration);
            if (position < duration) {
                handler.postDelayed(this, TICK_MS);
            } else if (looping) {
                position = 0;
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

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The length in ms from the "mvhd" box (time scale and duration, 32 or 64 bit), 0 if there is none. */
    static int readDuration(String path) {
        try {
            byte[] data = Files.readAllBytes(Paths.get(path));
            int i = new String(data, StandardCharsets.ISO_8859_1).indexOf("mvhd");
            if (i < 0) {
                return 0;
            }
            boolean wide = data[i + 4] == 1;
            long timescale = number(data, i + (wide ? 24 : 16), 4);
            long length = number(data, i + (wide ? 28 : 20), wide ? 8 : 4);
            return timescale == 0 ? 0 : (int) (length * 1000 / timescale);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static long number(byte[] data, int at, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = value << 8 | (data[at + i] & 0xff);
        }
        return value;
    }
}
