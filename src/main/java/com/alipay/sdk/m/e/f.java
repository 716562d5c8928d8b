package com.alipay.sdk.m.e;

import com.google.gson.Gson;

/** Object to JSON. */
public final class f {
    private f() {
    }

    public static String a(Object value) {
        return new Gson().toJson(value);
    }
}
