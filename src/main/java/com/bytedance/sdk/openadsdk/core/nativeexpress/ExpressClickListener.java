package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.click.component.event.ExpressAdEventListener;
import com.bytedance.sdk.openadsdk.core.event.handler.HandlerProvider;
import com.bytedance.sdk.openadsdk.core.event.handler.type.ClickEventType;
import com.bytedance.sdk.openadsdk.core.event.handler.type.ShowEventType;
import com.bytedance.sdk.openadsdk.core.model.AdClickInfo;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

/**
 * The click listener of an express ad's view. A tap calls onShow, the click callback that
 * subclasses override; it reports the click (ClickEventType), tells a splash that its ad was
 * clicked (ExpressAdEventListener) and tells the bound express view, whose listener hears
 * onAdClicked. ShowEventType reports the ad's show for the page that shows it.
 */
public class ExpressClickListener implements View.OnClickListener {
    /**
     * Each listener holds the three handlers put by its constructor; subclasses may add more, such
     * as a ClickChecker.
     */
    public final HandlerProvider handlerProvider = new HandlerProvider();
    private NativeExpressView expressView;

    /**
     * context, slotId and adType are not kept.
     */
    public ExpressClickListener(Context context, AdModel ad, String slotId, int adType) {
        handlerProvider.put(ClickEventType.class, new ClickEventType(ad));
        handlerProvider.put(ShowEventType.class, new ShowEventType(ad));
        handlerProvider.put(ExpressAdEventListener.class, new ExpressAdEventListener());
    }

    public <T> T getHandler(Class<T> type) {
        return handlerProvider.getHandler(type);
    }

    public void bindView(NativeExpressView view) {
        expressView = view;
    }

    @Override
    public void onClick(View view) {
        // Goes through onShow so that subclasses overriding it see each tap.
        onShow(view, new AdClickInfo(view));
    }

    public void onShow(View view, AdClickInfo click) {
        handleClick(click);
    }

    /**
     * Order: report the click, tell the splash, then tell the bound view. Without bindView only
     * the first two happen.
     */
    protected void handleClick(AdClickInfo click) {
        // Never null: the constructor put both handlers.
        getHandler(ClickEventType.class).report(click);
        getHandler(ExpressAdEventListener.class).onClick();
        if (expressView != null) {
            expressView.onAdClicked();
        }
    }
}
