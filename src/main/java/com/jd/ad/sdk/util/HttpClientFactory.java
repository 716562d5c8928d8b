package com.jd.ad.sdk.util;

import com.jd.ad.sdk.network.Headers;

/** The headers of the SDK's form requests. */
public class HttpClientFactory {
    public static Headers createHeaders() {
        Headers headers = new Headers();
        // Request bodies must be form-encoded key=value pairs joined by &, to match this type.
        headers.set("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }
}
