package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the "tencent" ad SDK's video view of a native ad (the SDK is outside the project). */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
