package com.xiaomi.ad.mediation.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.core.component.splash.express.SplashExpressAd;
import com.bytedance.sdk.openadsdk.core.component.splash.load.callback.SplashAdCallback;
import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashErrorCode;
import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashRenderResult;
import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashRequest;
import com.bytedance.sdk.openadsdk.core.component.splash.load.presenter.SplashAdPresenter;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.Collections;
import java.util.List;

import ad.mediation.bytedance.ToutiaoAdUtils;
import mediation.host.sdk.core.MediationAdapter;

/**
 * The splash of the "bytedance" group: loads the slot's splash and renders it as the SDK's express
 * splash (SplashExpressAd) at the load's view size (dp). The mediation has no splash ad type (its
 * splash view model has no caller), so the load hands back the rendered splash as the SDK's
 * presenter: its view, its show report and its skip.
 */
public class ToutiaoAdSplashAdapter implements MediationAdapter<SplashAdPresenter> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, AdLoadListener<SplashAdPresenter> listener) {
        // Set before the slot is built; the slot is kept because the express splash needs it again
        // for rendering.
        config.isExpress = true;
        AdSlot slot = ToutiaoAdUtils.createAdSlot(context, config, "AD_TYPE_SPLASH");
        new TTAdNative(context).loadSplashAd(slot, new TTAdNative.LoadListener<SplashRequest>() {
            @Override
            public void onError(int code, String message) {
                // Load errors and render errors both end as dspError load failures, so the
                // listener cannot tell which step failed.
                listener.onAdLoadFailed(MMAdError.dspError(code, message));
            }

            @Override
            public void onAdLoad(List<SplashRequest> requests) {
                SplashExpressAd splash = new SplashExpressAd(context, slot, config.adPositionId, 0);
                // Only the first request is rendered and an empty list throws; on success the
                // SplashExpressAd itself is handed back as the loaded presenter, and the render
                // result is not passed on.
                splash.loadAd(requests.get(0), new SplashAdCallback<SplashRenderResult, SplashErrorCode>() {
                    @Override
                    public void onSuccess(SplashRenderResult result) {
                        listener.onAdLoaded(Collections.singletonList(splash));
                    }

                    @Override
                    public void onFailure(SplashErrorCode error) {
                        listener.onAdLoadFailed(MMAdError.dspError(error.code, error.detail));
                    }
                });
            }
        });
    }
}
