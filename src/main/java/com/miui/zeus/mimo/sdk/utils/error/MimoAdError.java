/*
 * Fixed error values that pair a numeric code with a short message; the constructor is private, so
 * the four constants here are the only instances the class itself makes.
 */
package com.miui.zeus.mimo.sdk.utils.error;

/**
 * The ad code's error codes with their messages.
 */
public class MimoAdError {
    public static final MimoAdError ERROR_2001 = new MimoAdError(2001, "no ad");
    public static final MimoAdError ERROR_3000 = new MimoAdError(3000, "resource download failed");
    public static final MimoAdError ERROR_3001 = new MimoAdError(3001, "render failed");
    public static final MimoAdError ERROR_3008 = new MimoAdError(3008, "no H5 template");

    /**
     * Public final fields, so callers read the code and message directly.
     */
    public final int ERROR_CODE;
    public final String ERROR_MSG;

    private MimoAdError(int code, String msg) {
        ERROR_CODE = code;
        ERROR_MSG = msg;
    }
}
