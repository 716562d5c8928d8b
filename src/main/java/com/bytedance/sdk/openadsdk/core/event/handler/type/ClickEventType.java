/*
 * Builds the click report of an express ad: the listener's click handler passes each tap to
 * report, which sends one "click" event under the ad's tag whose value joins the click type, the
 * tapped view's tag and the page extra.
 */
package com.bytedance.sdk.openadsdk.core.event.handler.type;

import com.bytedance.sdk.openadsdk.core.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.model.AdClickInfo;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;

import java.util.Map;

/** Reports the clicks of an express ad, with the click type and the extra of the page. */
public class ClickEventType {
    private final AdModel ad;
    private int clickType;
    private Map<String, Object> extra;

    public ClickEventType(AdModel ad) {
        this.ad = ad;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void report(AdClickInfo click) {
        // The setters must run before the tap, because the value is built only when report is
        // called; for example, click type 2, a tap on the button tagged "creative" and no extra
        // give "2 creative".
        AdEventReporter.reportEventWithValue(ad, AdIdUtils.getTag(ad), "click",
                clickType + " " + click.view.getTag() + (extra == null ? "" : " " + extra));
    }
}
