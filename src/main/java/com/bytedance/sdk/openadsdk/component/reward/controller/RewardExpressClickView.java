/*
 * Creative click listener for the express ad. It forwards a render click to the owning
 * controller's activity, but only when the listener's click checker accepts the clicked view.
 */
package com.bytedance.sdk.openadsdk.component.reward.controller;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.event.handler.ClickChecker;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressCreativeClickListener;
import com.bytedance.sdk.openadsdk.core.model.AdClickInfo;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

public class RewardExpressClickView extends ExpressCreativeClickListener {
    private final AbstractRewardController mController;

    public RewardExpressClickView(AbstractRewardController fullScreenController, Context c, AdModel ad, String slotId, int adType) {
        super(c, ad, slotId, adType);
        mController = fullScreenController;
    }

    @Override
    public void onRenderClick(View container, AdClickInfo clickInfo) {
        super.onRenderClick(container, clickInfo);
        // The checker comes from the inherited handler provider and may be null; with no checker,
        // or when the checker declines the view, the activity is not notified.
        ClickChecker clickChecker = handlerProvider.getHandler(ClickChecker.class);
        if (clickChecker != null && clickChecker.shouldHandleClick(container)) {
            mController.mActivity.onAdClicked();
        }
    }
}
