package com.alipay.sdk.m.e;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON to object. */
public final class e_2 {
    private e_2() {
    }

    public static Object a(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
