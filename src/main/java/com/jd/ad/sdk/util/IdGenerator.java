package com.jd.ad.sdk.util;

import java.util.UUID;

public class IdGenerator {
    /** A new request id: 32 hex digits. */
    public static String generate() {
        // A random UUID without its four hyphens: 36 characters become 32.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
