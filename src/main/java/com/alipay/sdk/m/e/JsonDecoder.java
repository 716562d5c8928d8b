/*
 * Parses JSON into the given Type with a fresh Gson, so generic types keep their arguments.
 */
package com.alipay.sdk.m.e;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON to object. */
public final class JsonDecoder {
    private JsonDecoder() {
    }

    public static Object fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
