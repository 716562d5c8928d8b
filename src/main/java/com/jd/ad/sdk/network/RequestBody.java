package com.jd.ad.sdk.network;

/** The bytes a POST request sends. */
public class RequestBody {
    private final byte[] bytes;

    /**
     * Stores the given array, so later changes to it change what is sent.
     */
    public RequestBody(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] bytes() {
        return bytes;
    }
}
