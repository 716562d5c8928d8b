package com.xiaomi.ad.mediation.internal.track;

/**
 * A load as the mediation tracking records it, one DspAd for each DSP ad it brought.
 */
public class DspLoadAction {
    /**
     * Has no fields; the banner adapter returns a new one each time.
     */
    public static class DspAd {
    }
}
