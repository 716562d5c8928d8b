package com.xiaomi.ad.mediation;

/**
 * An image of a loaded ad: its URL and, when the DSP tells them, its size in px (else 0).
 */
public class MMAdImage {
    public final String url;
    public final int width;
    public final int height;

    /**
     * For DSPs that give no size.
     */
    public MMAdImage(String url) {
        this(url, 0, 0);
    }

    public MMAdImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
