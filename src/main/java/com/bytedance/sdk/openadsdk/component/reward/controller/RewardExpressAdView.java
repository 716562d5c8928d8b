/*
 * Click listener for the express ad view. After the base class handles a show, it reports the show
 * to the owning controller's activity through onAdClicked.
 */
package com.bytedance.sdk.openadsdk.component.reward.controller;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressClickListener;
import com.bytedance.sdk.openadsdk.core.model.AdClickInfo;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

public class RewardExpressAdView extends ExpressClickListener {
    private final AbstractRewardController mController;

    public RewardExpressAdView(AbstractRewardController fullScreenController, Context c, AdModel ad, String slotId, int adType) {
        super(c, ad, slotId, adType);
        mController = fullScreenController;
    }

    /**
     * The base handling runs first, then the activity is notified on every call.
     */
    @Override
    public void onShow(View container, AdClickInfo clickInfo) {
        super.onShow(container, clickInfo);
        mController.mActivity.onAdClicked();
    }
}
