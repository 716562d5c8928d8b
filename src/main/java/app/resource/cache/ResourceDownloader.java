/*
 * Downloads a URL into a file on the shared background executor, then reports the result to the
 * listener held in the field. start() runs fetch() on a worker thread. fetch() returns the HTTP
 * status, or ERROR_IO when no status was obtained. A status of 200 becomes onDownloadSuccess and
 * any other value becomes onDownloadFailed. The report is posted to the main thread through
 * ThreadUtils, or it runs on the worker thread itself.
 */
package app.resource.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ad.layout.Logger2;
import app.ad.layout.NetworkConstants;
import app.ad.layout.ThreadPools;
import app.ad.layout.ThreadUtils;

/**
 * Downloads a URL into a file off the main thread, then tells its listener (on the main thread
 * when asked to).
 */
public class ResourceDownloader {
    /** The error code of a failed download when the server gave no HTTP status. */
    public static final int ERROR_IO = -1;
    /**
     * One listener serves every download started on this instance. It is read when a report runs,
     * so the listener set at that moment gets the result.
     */
    private DownloadListener listener;

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start(final String url, final String targetPath, final boolean useSharedCache,
                      final boolean downloadInUI) {
        ThreadPools.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null targetPath skips the network entirely and is reported as a failure with
                // ERROR_IO.
                final int status = targetPath == null ? ERROR_IO : fetch(url, new File(targetPath));
                Runnable report = new Runnable() {
                    @Override
                    public void run() {
                        if (status == HttpURLConnection.HTTP_OK) {
                            listener.onDownloadSuccess(url, useSharedCache);
                        } else {
                            listener.onDownloadFailed(url, status);
                        }
                    }
                };
                // With downloadInUI false, the listener is called on the background executor's
                // thread, not the main thread.
                if (downloadInUI) {
                    ThreadUtils.runOnUiThread(report);
                } else {
                    report.run();
                }
            }
        });
    }

    /**
     * The body is written to the file only for a 200 response; any other status is returned
     * without touching the file. For example, a 404 response returns 404, which start() turns into
     * onDownloadFailed(url, 404). A bad URL, a timeout or a write error is logged and gives
     * ERROR_IO.
     */
    private static int fetch(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(NetworkConstants.TIMEOUT_BASE);
            connection.setReadTimeout(NetworkConstants.TIMEOUT_BASE);
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                // FileOutputStream truncates an existing file, and both streams are closed before
                // the status is returned.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return status;
        } catch (Exception e) {
            Logger2.error("ResourceDownloader", "download " + url, e);
            return ERROR_IO;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
