package com.bytedance.adsdk.a.b.c;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The keywords of an expression: true, false and null, in any letter case.
 */
public class Keywords {

    private static final List<String> KEYWORDS = Arrays.asList("true", "false", "null");

    /**
     * The keyword in lower case, or null when name is not one.
     */
    public static Object find(String name) {
        // ROOT keeps case folding independent of locale, so "TRUE" gives "true" everywhere. A null
        // name throws.
        String key = name.toLowerCase(Locale.ROOT);
        return KEYWORDS.contains(key) ? key : null;
    }
}
