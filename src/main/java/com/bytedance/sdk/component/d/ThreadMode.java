package com.bytedance.sdk.component.d;

/** The thread an image request's listener is called on. */
public enum ThreadMode {
    MAIN
}
