package com.qq.e.dl.value;

/**
 * A value of a template node's key, as the template holds it.
 */
public abstract class Value {

    /**
     * Held as parsed, with no conversion here.
     */
    public final Object raw;

    protected Value(Object raw) {
        this.raw = raw;
    }
}
