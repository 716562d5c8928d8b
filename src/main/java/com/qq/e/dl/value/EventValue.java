package com.qq.e.dl.value;

import org.json.JSONObject;

/**
 * A template value that describes what an event does: a JSON object.
 */
public class EventValue extends Value {

    /**
     * Takes only a JSONObject, so an event is always an object.
     */
    public EventValue(JSONObject raw) {
        super(raw);
    }
}
