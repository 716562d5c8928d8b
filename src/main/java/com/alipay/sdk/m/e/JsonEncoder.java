/*
 * Serialises any object to JSON with a fresh Gson each call.
 */
package com.alipay.sdk.m.e;

import com.google.gson.Gson;

/** Object to JSON. */
public final class JsonEncoder {
    private JsonEncoder() {
    }

    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }
}
