package standin;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The phone's part of video playing (decoding is outside the project): tells Robolectric's
 * MediaPlayer the length of each video file it is given, read from the file's MP4 movie header.
 */
public final class VideoFiles {
    private VideoFiles() {
    }

    /** For the current test or run: MediaPlayer plays a file for its length, after no preparation. */
    public static void provide() {
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new MediaInfo(readDuration(ReflectionHelpers.getField(source, "dataSource")), 0));
    }

    /** The length in ms from the "mvhd" box (time scale and duration, 32 or 64 bit), 0 if there is none. */
    static int readDuration(String path) {
        try {
            byte[] data = Files.readAllBytes(Paths.get(path));
            // Only an MP4 "mvhd" box gives a length here; Android's MediaPlayer reads any format
            // it decodes.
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
