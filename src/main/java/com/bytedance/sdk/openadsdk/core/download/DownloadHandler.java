/*
 * Downloads an ad's APK, from the url at data.download_url, into the cache directory on a
 * background thread and reports the outcome. click reports download_start to the event reporter
 * and to the listener right away, on the calling thread. It then posts download_finish or
 * download_failed back to the main thread. bind calls click only while enabled.
 */
package com.bytedance.sdk.openadsdk.core.download;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ad.layout.AppContext;
import app.ad.layout.IoUtils;
import app.ad.layout.ThreadPools;

/**
 * Downloads the app of an "app" ad: the APK at download_url of its params
 * ({"data":{"pkg_name", "download_url", ...}}) into the app's cache directory, off the main
 * thread. Its listener hears download_start, then download_finish or download_failed. Enabled, a
 * bind starts the download; disabled, only a click does.
 */
public class DownloadHandler {
    private final DownloadEventListener listener;
    private final AdModel ad;
    private boolean enabled;

    private DownloadHandler(DownloadEventListener listener, AdModel ad, boolean enabled) {
        this.listener = listener;
        this.ad = ad;
        this.enabled = enabled;
    }

    public static DownloadHandler create(DownloadEventListener listener, AdModel ad, boolean enabled) {
        return new DownloadHandler(listener, ad, enabled);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void bind(Context context, JSONObject params, String searchParams, int scene, boolean a, boolean b) {
        if (enabled) {
            // The tag passed on to the event report is "bind".
            click(context, params, "bind");
        }
    }

    public void click(Context context, JSONObject params, String tag) {
        JSONObject data = params.optJSONObject("data");
        String url = data.optString("download_url");
        // The file name comes from pkg_name, e.g. "com.example.app" gives
        // downloads/com.example.app.apk under the cache directory; a second download of the same
        // package overwrites it.
        File file = new File(context.getCacheDir(), "downloads/" + data.optString("pkg_name") + ".apk");
        AdEventReporter.reportEventWithValue(ad, tag, "download_start", url);
        listener.onEvent("download_start", params);
        ThreadPools.backgroundExecutor.execute(() -> {
            boolean done = download(url, file);
            // The result is posted to the main handler, so the listener hears the end of each
            // download on the main thread.
            AppContext.getMainHandler().post(() -> listener.onEvent(done ? "download_finish" : "download_failed", params));
        });
    }

    private static boolean download(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 leaves body null; the whole body is read into memory
            // before anything is written.
            byte[] body = connection.getResponseCode() == HttpURLConnection.HTTP_OK
                    ? IoUtils.readAll(connection.getInputStream()) : null;
            connection.disconnect();
            // Fails without writing when there is no body, or when the downloads directory neither
            // exists nor can be made.
            if (body == null || !(file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
            return true;
        } catch (IOException e) {
            // Any I/O error, whether from connecting, reading or writing, counts as a failed
            // download.
            return false;
        }
    }
}
