/*
 * Holds a render error's code and detail, set one at a time through the two setError overloads;
 * each code constant has a matching detail constant.
 */
package com.bytedance.sdk.openadsdk.core.component.splash.load.data;

/** Why a splash did not render: a code and its detail. */
public class SplashErrorCode {
    public static final int EXPRESS_VIEW_NULL = 1;
    public static final String EXPRESS_VIEW_NULL_DETAIL = "no express view";
    public static final int RENDER_FAIL = 2;
    public static final String RENDER_FAIL_DETAIL = "express render failed";
    public static final int INVALID_SIZE = 3;
    public static final String INVALID_SIZE_DETAIL = "rendered with no size";
    public int code;
    public String detail;

    /**
     * Leaves detail as it was, so callers set both with two calls.
     */
    public void setError(int code) {
        this.code = code;
    }

    public void setError(String detail) {
        this.detail = detail;
    }
}
