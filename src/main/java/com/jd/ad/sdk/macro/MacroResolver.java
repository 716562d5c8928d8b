package com.jd.ad.sdk.macro;

/** Gives the value of the __SDKAC__ macro of an ad link. */
public interface MacroResolver {
    /**
     * Returns the text that replaces __SDKAC__ in the given link.
     */
    String resolve(String link);
}
