package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.event.handler.ClickChecker;
import com.bytedance.sdk.openadsdk.core.model.AdClickInfo;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

/**
 * The click listener of an express ad's creative (its button): a tap calls onRenderClick. Its
 * ClickChecker counts a tap only on a view that is on screen.
 */
public class ExpressCreativeClickListener extends ExpressClickListener {
    public ExpressCreativeClickListener(Context context, AdModel ad, String slotId, int adType) {
        super(context, ad, slotId, adType);
        // Anyone asking this listener for a ClickChecker gets View::isShown.
        handlerProvider.put(ClickChecker.class, View::isShown);
    }

    @Override
    public void onClick(View view) {
        // A creative tap goes through onRenderClick, not onShow, so overrides of onShow do not see
        // it.
        onRenderClick(view, new AdClickInfo(view));
    }

    public void onRenderClick(View view, AdClickInfo click) {
        handleClick(click);
    }
}
