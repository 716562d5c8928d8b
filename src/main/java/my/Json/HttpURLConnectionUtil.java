/*
 * Makes a blocking HTTP GET with ten-second connect and read timeouts and returns the body decoded
 * as UTF-8, or "" on any failure. Callers therefore cannot tell an empty body from an error.
 */
package my.Json;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpURLConnectionUtil {
    private static final String TAG = "HttpURLConnectionUtil";

    /**
     * Fetches the body of a GET; "" when the request fails or the server answers with an error.
     */
    public static String doGet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Only 200 counts; any other status, 204 included, returns "".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "doGet " + url + ": HTTP " + connection.getResponseCode());
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads in 4096-byte chunks until end of stream; nothing caps the body size but
                // memory.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Log.w(TAG, "doGet " + url + ": " + e);
            return "";
        } finally {
            // Runs on every path, the early returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
