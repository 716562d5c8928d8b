package com.qq.e.dl.value;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sorts a template's raw values: an object is an event, a string, number, boolean or array a
 * property; anything else, such as a JSON null, is no value.
 */
public class ValueParser {

    public static Value parse(Object raw) {
        if (raw instanceof JSONObject) {
            return new EventValue((JSONObject) raw);
        }
        if (raw instanceof String || raw instanceof Number || raw instanceof Boolean
                || raw instanceof JSONArray) {
            return new PropertyValue(raw);
        }
        // Null for a Java null and for JSONObject.NULL too, so callers must check the result.
        return null;
    }
}
