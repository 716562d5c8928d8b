package com.jd.ad.sdk.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The headers of a request: each name with its values, in the order they were set. */
public class Headers {
    private final Map<String, List<String>> values = new LinkedHashMap<>();

    public List<String> values(String name) {
        return values.get(name);
    }

    /**
     * Replaces any earlier values of the name. LinkedHashMap keeps the name's first position in
     * the order.
     */
    public void set(String name, String value) {
        List<String> list = new ArrayList<>();
        list.add(value);
        values.put(name, list);
    }

    /** Each name with its first value. */
    public static Map<String, String> toMap(Headers headers) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.values.entrySet()) {
            // set always stores exactly one value, so get(0) takes that one.
            map.put(entry.getKey(), entry.getValue().get(0));
        }
        return map;
    }
}
