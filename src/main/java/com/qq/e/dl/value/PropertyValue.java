package com.qq.e.dl.value;

/**
 * A template value that sets a property: a string, number, boolean or array.
 */
public class PropertyValue extends Value {

    /**
     * Takes any Object; ValueParser limits it to a string, number, boolean or array.
     */
    public PropertyValue(Object raw) {
        super(raw);
    }
}
