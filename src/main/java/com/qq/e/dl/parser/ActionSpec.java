/*
 * Immutable action data made with a Builder whose public fields are set directly and copied by
 * build(); any field left unset stays 0 or null.
 */
package com.qq.e.dl.parser;

import org.json.JSONObject;

/**
 * An action of a template node: its code, name, value and parameters.
 */
public class ActionSpec {

    public final int code;
    public final String name;
    public final String value;
    public final JSONObject params;

    private ActionSpec(Builder b) {
        code = b.code;
        name = b.name;
        value = b.value;
        params = b.params;
    }

    public static class Builder {
        public int code;
        public String name;
        public String value;
        public JSONObject params;

        public ActionSpec build() {
            return new ActionSpec(this);
        }
    }
}
