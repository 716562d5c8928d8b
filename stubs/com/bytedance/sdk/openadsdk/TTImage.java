package com.bytedance.sdk.openadsdk;

import org.json.JSONObject;

/** Stand-in for the "bytedance" ad SDK's image of an ad (the SDK is outside the project). */
public class TTImage {
    private final JSONObject image;

    TTImage(JSONObject image) {
        this.image = image;
    }

    static TTImage of(JSONObject image) {
        return image == null ? null : new TTImage(image);
    }

    public String getImageUrl() {
        return image.optString("url");
    }

    public int getWidth() {
        return image.optInt("width");
    }

    public int getHeight() {
        return image.optInt("height");
    }
}
