package com.bytedance.sdk.openadsdk.core.component.splash.load.data;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

import java.io.File;

/**
 * A splash ad the SDK loaded, to render: its model, the context that shows it and its materials
 * (the image file in the cache, null when none; the video to play, null when none).
 */
public class SplashRequest {
    private final Context context;
    private final AdModel ad;
    private final File imageFile;
    private final String videoPath;

    public SplashRequest(Context context, AdModel ad, File imageFile, String videoPath) {
        this.context = context;
        this.ad = ad;
        this.imageFile = imageFile;
        this.videoPath = videoPath;
    }

    public Context getContext() {
        return context;
    }

    public AdModel getAdModel() {
        return ad;
    }

    public File getImageFile() {
        return imageFile;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
