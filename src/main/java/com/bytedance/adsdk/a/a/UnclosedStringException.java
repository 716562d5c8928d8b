package com.bytedance.adsdk.a.a;

/**
 * A string literal that is not closed; the message ends with the rest of the expression from its
 * opening quote.
 */
public class UnclosedStringException extends RuntimeException {

    public UnclosedStringException(String message, String rest) {
        // e.g. message "unclosed" and rest "'abc" give "unclosed:'abc".
        super(message + ":" + rest);
    }
}
