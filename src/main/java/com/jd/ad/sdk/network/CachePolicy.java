package com.jd.ad.sdk.network;

/** Whether a request may be answered from a cache; the SDK's requests all go to the server. */
public enum CachePolicy {
    /**
     * The only value, so no request is answered from a cache.
     */
    NO_CACHE
}
