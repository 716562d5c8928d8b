package com.bytedance.adsdk.a.a;

/**
 * An expression that cannot be parsed; the message is the expression, the cause tells why.
 */
public class b_2 extends RuntimeException {

    public b_2(String expression, Throwable cause) {
        super(expression, cause);
    }
}
