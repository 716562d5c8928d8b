/*
 * Downloads one URL into path on the background executor. resume() marks the task running and
 * queues run(). run() reports the start, then percentages while copying, then finished or failed,
 * all on the worker thread. A non-200 response or any exception sets STATUS_FAILED; success sets
 * finished but leaves status as it was.
 */
package com.adsdk.core.impl.internal.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ad.layout.Logger2;
import app.ad.layout.ThreadPools;

/**
 * The download of one APK into a file; {@link #path} is that file.
 */
public class DownloadTask {
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 8;
    public static final int STATUS_FAILED = 16;
    public boolean finished;
    public int status;
    public String path;
    private final String url;
    private final DownloadListener callback;

    DownloadTask(String url, String path, DownloadListener callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    /** Starts the download again (a paused or failed one starts over). */
    public void resume() {
        // Set before queuing, so status reads running as soon as resume returns, before the worker
        // has begun.
        status = STATUS_RUNNING;
        ThreadPools.backgroundExecutor.execute(this::run);
    }

    private void run() {
        callback.onDownloadStarted(this);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                fail(code);
                return;
            }
            // When the length is unknown this is -1, and then no progress is reported at all.
            long total = connection.getContentLengthLong();
            long done = 0;
            // The file is opened from zero each run, which is why a resumed download starts over.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(new File(path))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Multiplying before dividing keeps small steps from rounding to 0. For
                        // example, 250,000 of 1,000,000 bytes gives 25,000,000 / 1,000,000 = 25.
                        callback.onDownloadProgressUpdated(this, (int) (done * 100 / total));
                    }
                }
            }
            finished = true;
            callback.onDownloadFinished(this, path);
        } catch (Exception e) {
            Logger2.error("DownloadTask", "download " + url, e);
            // -1 marks an exception, apart from any HTTP status code.
            fail(-1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(int code) {
        status = STATUS_FAILED;
        callback.onDownloadFailed(this, code);
    }
}
