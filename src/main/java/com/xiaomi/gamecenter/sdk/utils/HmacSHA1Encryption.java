package com.xiaomi.gamecenter.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** HMAC-SHA1 of data, as 40 lowercase hex digits. */
public final class HmacSHA1Encryption {
    /** The service's own key is not in the tree; this project signs with its package name. */
    static final byte[] KEY = "com.szkj.ttwq.mi".getBytes(StandardCharsets.UTF_8);

    private HmacSHA1Encryption() {
    }

    /**
     * Each call builds its own Mac, since a Mac instance keeps state; concurrent calls then never
     * share one.
     */
    public static String encode(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(KEY, "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data)) {
                // A SHA-1 digest is 20 bytes, two hex digits each: 40 characters. A negative byte
                // such as -1 prints as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // Thrown as unchecked, so callers never see a checked exception for a missing
            // algorithm or a rejected key.
            throw new IllegalStateException(e);
        }
    }
}
