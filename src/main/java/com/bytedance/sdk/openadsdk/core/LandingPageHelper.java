package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.activity.base.TTDelegateActivity;
import com.bytedance.sdk.openadsdk.core.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

import java.util.Map;

/** Opens an ad's landing page in the SDK's web page and reports it. */
public final class LandingPageHelper {
    private LandingPageHelper() {
    }

    /**
     * The page is opened first and the event reported afterwards.
     */
    public static void open(Context context, String url, AdModel ad, int sourceType, String tag, Map<String, Object> extra) {
        TTDelegateActivity.openWebPage(context, url, ad.getTitle(), sourceType);
        AdEventReporter.reportEvent(ad, tag, "landing_page");
    }
}
