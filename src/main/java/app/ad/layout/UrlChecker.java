package app.ad.layout;

import android.net.Uri;

/**
 * Whether a landing page may use the download bridge: only pages served over https.
 */
public final class UrlChecker {
    private UrlChecker() {
    }

    public static boolean isTrusted(String url) {
        // Only the scheme is compared, ignoring case; a null url gives false.
        return url != null && "https".equalsIgnoreCase(Uri.parse(url).getScheme());
    }
}
