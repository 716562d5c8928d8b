package com.qq.e.ads.banner2;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.qq.e.ads.UnifiedADListener;
import com.qq.e.comm.util.AdError;

import standin.StandInAds;

/**
 * Stand-in for the "tencent" ad SDK's banner view (the SDK is outside the project): loadAD fetches
 * the slot's ad from the ad server and shows it in this view, with a close button.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedADListener listener;

    public UnifiedBannerView(Context context, String posId, UnifiedADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInAds.load(StandInAds.url("tencent", posId), 1, ads -> {
            addView(StandInAds.card(getContext(), ads.get(0), listener::onADClicked));
            addView(StandInAds.closeButton(getContext(), listener::onADClosed), new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
            StandInAds.whenShown(this, listener::onADExposure);
            listener.onADReceive();
        }, (code, message) -> listener.onNoAD(new AdError(code, message)));
    }

    public void destroy() {
        removeAllViews();
    }
}
