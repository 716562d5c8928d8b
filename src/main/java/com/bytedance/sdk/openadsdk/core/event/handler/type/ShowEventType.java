/*
 * Sends the show event of an express ad under its event tag, and the shown flag makes later onShow
 * calls on the same instance send nothing.
 */
package com.bytedance.sdk.openadsdk.core.event.handler.type;

import com.bytedance.sdk.openadsdk.core.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;

/** Reports the show of an express ad, once. */
public class ShowEventType {
    private final AdModel ad;
    private boolean shown;

    public ShowEventType(AdModel ad) {
        this.ad = ad;
    }

    public void onShow() {
        if (!shown) {
            shown = true;
            AdEventReporter.reportEvent(ad, AdIdUtils.getTag(ad), "show");
        }
    }
}
