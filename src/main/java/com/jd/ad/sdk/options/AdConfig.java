package com.jd.ad.sdk.options;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/** How the ad renderers load their images: shown images keep their decoded form, preloads the file. */
public class AdConfig {
    /**
     * AUTOMATIC lets Glide choose per source what to keep on disk.
     */
    public static final RequestOptions DEFAULT_OPTIONS = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC);
    public static final RequestOptions IMAGE_OPTIONS_EVENT = DEFAULT_OPTIONS;
    /**
     * DATA keeps only the fetched file, so a preload does no decode work.
     */
    public static final RequestOptions PRELOAD_OPTIONS = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA);
}
