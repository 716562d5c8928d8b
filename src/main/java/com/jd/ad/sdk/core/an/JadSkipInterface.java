package com.jd.ad.sdk.core.an;

/** A skip view of a native splash ad (a View), told each second of its countdown. */
public interface JadSkipInterface {
    /**
     * The seconds are the time still left on the countdown.
     */
    void onTimeChange(JadNativeAd nativeAd, int seconds);
}
