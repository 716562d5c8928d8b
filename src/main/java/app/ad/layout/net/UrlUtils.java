/*
 * Adds one query parameter to a URL with Android's Uri builder, which encodes the key and value.
 */
package app.ad.layout.net;

import android.net.Uri;

public final class UrlUtils {
    private UrlUtils() {
    }

    public static String appendParam(String url, String key, String value) {
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }
}
