/*
 * Marks the config as express, builds the slot and asks the SDK for express ads, but renders only
 * the first one. The load result waits for rendering: render success completes the load, and
 * render failure fails it, even after a successful SDK load.
 */
package com.xiaomi.ad.mediation.toutiao;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.Collections;
import java.util.List;

import ad.mediation.bytedance.BytedanceInterstitialAd;
import ad.mediation.bytedance.ToutiaoAdUtils;
import ad.mediation.bytedance.ToutiaoFullScreenInterstitialAd;
import mediation.host.sdk.core.MediationAdapter;

/**
 * Loads an express interstitial of the "bytedance" group and renders it; once rendered it is
 * handed back as a ToutiaoFullScreenInterstitialAd over a BytedanceInterstitialAd, whose report
 * methods get the SDK's events (the user's close is the dislike callback).
 */
public class ToutiaoAdFullScreenInterstitialAdapter implements MediationAdapter<MMFullScreenInterstitialAd> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, AdLoadListener<MMFullScreenInterstitialAd> listener) {
        // Set before the slot is built because createAdSlot receives this same config; the flag
        // stays set on it afterwards.
        config.isExpress = true;
        new TTAdNative(context).loadNativeExpressAd(
                ToutiaoAdUtils.createAdSlot(context, config, "AD_TYPE_FULL_SCREEN_INTERSTITIAL"),
                new ToutiaoLoadListener<TTNativeExpressAd, MMFullScreenInterstitialAd>(listener, null) {
                    @Override
                    public void onAdLoad(List<TTNativeExpressAd> ads) {
                        // Only the first express ad is used, so the list must not be empty. No
                        // result is sent yet; render decides it.
                        render(context, config, ads.get(0), listener);
                    }
                });
    }

    private void render(Context context, AdInternalConfig config, TTNativeExpressAd expressAd,
                        AdLoadListener<MMFullScreenInterstitialAd> listener) {
        BytedanceInterstitialAd insertAd = new BytedanceInterstitialAd(context, config);
        insertAd.setInsertAd(expressAd);
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                insertAd.reportClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                insertAd.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                // Ends the load as a DSP error with the SDK's render code and message.
                listener.onAdLoadFailed(MMAdError.dspError(code, message));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                listener.onAdLoaded(Collections.singletonList(
                        new ToutiaoFullScreenInterstitialAd(insertAd, context, config)));
            }
        });
        // Tied to the config's insert activity; selecting a dislike option reports the dismiss,
        // while cancel and show need no action.
        expressAd.setDislikeCallback(config.getInsertActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                insertAd.reportDismiss();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
        // Called after both callbacks are attached, so the render outcome reaches the listener set
        // above.
        expressAd.render();
    }
}
