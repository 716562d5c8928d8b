/*
 * The end card whose page is the ad's end-card URL, typed "endcard"; it counts as ready once that
 * page has finished loading. Only the activity and ad reach the base class.
 */
package com.bytedance.sdk.openadsdk.component.reward.endcard;

import com.bytedance.sdk.openadsdk.core.activity.base.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdStringUtils;

/** The end card that is the ad's end-card web page. */
public class HtmlEndCard extends BaseEndCard {
    public HtmlEndCard(TTBaseVideoActivity activity, AdModel ad, String slotId, int width, int height, boolean fullScreen) {
        super(activity, ad);
    }

    @Override
    protected String url() {
        // Computed from the current adModel, so after setAdModel the next load uses the new ad's
        // URL.
        return AdStringUtils.getEndCardUrl(adModel);
    }

    @Override
    public String getType() {
        return "endcard";
    }

    public boolean isReady() {
        return pageLoaded;
    }
}
