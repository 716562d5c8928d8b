package com.bytedance.adsdk.a.a;

/**
 * An expression that cannot be parsed; the message is the expression, the cause tells why.
 */
public class ExpressionParseException extends RuntimeException {

    public ExpressionParseException(String expression, Throwable cause) {
        super(expression, cause);
    }
}
