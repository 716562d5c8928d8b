/*
 * Stream helpers: one reads a stream to its end into a byte array, and the close methods ignore a
 * null argument and swallow errors on close.
 */
package app.ad.layout;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {
    private IoUtils() {
    }

    /** The whole stream, then closed; null when reading fails. */
    public static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks, but the output grows to the stream's full length, so the whole
            // stream is held in memory.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger2.error("IoUtils", "readAll", e);
            return null;
        } finally {
            // The stream is closed in every case, on success and on error, so callers must not use
            // it afterwards.
            close(in);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with a stream that fails to close
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }
}
