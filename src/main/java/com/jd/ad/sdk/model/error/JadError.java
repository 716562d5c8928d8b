package com.jd.ad.sdk.model.error;

/** Why an ad load failed: a code (-1 when none was given) and a message. */
public class JadError {
    private final int code;
    private final String message;

    public JadError(String message) {
        this(-1, message);
    }

    /**
     * The Integer is unboxed here, so a null code throws NullPointerException.
     */
    public JadError(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
