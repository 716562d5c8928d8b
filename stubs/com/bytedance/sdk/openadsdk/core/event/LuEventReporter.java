package com.bytedance.sdk.openadsdk.core.event;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.ugeno.click.ClickInfo;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;

import org.json.JSONObject;

/**
 * Stand-in for the ad-list page's event reporting of the "bytedance" ad SDK (its log server,
 * outside the project): the events go to AdEventReporter's log, with the item's ad id and the
 * click id of the page.
 */
public final class LuEventReporter {
    private LuEventReporter() {
    }

    public static void reportClick(AdModel ad) {
        AdEventReporter.send("lu_click ad=" + AdIdUtils.getAdId(ad));
    }

    public static void reportItemClick(JSONObject item, ClickInfo click) {
        AdEventReporter.send("lu_item_click " + item.optString("ad_id") + " click=" + click.clickId);
    }

    /** The track URL (the page's click URL) that the endpoint is told to fire. */
    public static void reportTrackUrl(String url) {
        AdEventReporter.send("track " + url);
    }

    public static void reportItemShow(JSONObject item, ClickInfo click, int page, int position) {
        AdEventReporter.send("lu_item_show " + item.optString("ad_id") + " page=" + page + " position=" + position);
    }
}
