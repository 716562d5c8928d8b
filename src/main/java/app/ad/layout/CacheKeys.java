package app.ad.layout;

import java.nio.charset.StandardCharsets;

import telvenex.telvenex.telvenex.telvenex.telvenex.dilireba.Md5Utils;

/**
 * A file-name-safe key for a URL: its MD5 in lower-case hex.
 */
public final class CacheKeys {
    private CacheKeys() {
    }

    public static String keyFor(String url) {
        // UTF-8 fixes the bytes, so a URL gets the same key on every device; url must not be null.
        return Md5Utils.md5Hex(url.getBytes(StandardCharsets.UTF_8));
    }

    public static String toKey(String url) {
        return keyFor(url);
    }
}
