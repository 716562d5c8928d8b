package com.bytedance.sdk.component.d;

/** What an image request delivers: a decoded Bitmap (AUTO) or the image's bytes (RAW). */
public enum LoadMode {
    AUTO,
    RAW
}
