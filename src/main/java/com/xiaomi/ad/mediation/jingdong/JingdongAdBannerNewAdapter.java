/*
 * Adapts the JD SDK's BannerAd2 to the mediation's banner type. loadAd initialises the SDK and
 * starts a load whose listener is the Banner itself; render results go to the pending load, and
 * those it does not take go to the app's banner listener. Show writes the banner into the load's
 * banner container.
 */
package com.xiaomi.ad.mediation.jingdong;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.adbase.BannerAd2;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;

import mediation.host.sdk.core.MediationAdapter;

/**
 * Loads a banner of the "jingdong" group (a BannerAd2, 320x50 dp unless the load names a view
 * size) and hands it back once rendered; it shows in the banner container of the load.
 */
public class JingdongAdBannerNewAdapter implements MediationAdapter<MMBannerAd> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, AdLoadListener<MMBannerAd> listener) {
        JingdongSdk.init(context);
        new Banner(context, config, listener).banner.startLoad();
    }

    /** A loaded banner; a refreshed banner takes its place in the container once shown. */
    static class Banner extends MMBannerAd implements JadListener {
        final BannerAd2 banner;
        private final PendingLoad<MMBannerAd> load;
        /**
         * Set by the first show and never cleared.
         */
        private boolean shown;

        Banner(Context context, AdInternalConfig config, AdLoadListener<MMBannerAd> listener) {
            super(context, config);
            load = new PendingLoad<>(listener);
            // The view size is used only when both sides are positive; otherwise 320x50, so
            // viewWidth 300 with viewHeight 0 still gives 320x50.
            boolean sized = config.viewWidth > 0 && config.viewHeight > 0;
            Activity activity = config.getBannerActivity();
            banner = new BannerAd2(activity != null ? activity : context, new JadPlacementParams(config.adPositionId,
                    sized ? config.viewWidth : 320, sized ? config.viewHeight : 50), this);
        }

        @Override
        public void show(AdBannerActionListener listener) {
            super.show(listener);
            shown = true;
            banner.showAd(mConfig.getBannerContainer());
        }

        @Override
        public String getDspName() {
            return JingdongSdk.DSP_NAME;
        }

        @Override
        public void destroy() {
            banner.destroy();
            // Also empties the banner container, removing every view in it, not only the banner's.
            ViewGroup container = mConfig.getBannerContainer();
            if (container != null) {
                container.removeAllViews();
            }
        }

        @Override
        public DspLoadAction.DspAd generateTrackAd() {
            return new DspLoadAction.DspAd();
        }

        /**
         * Empty, because the pending load is settled on render, not on load success.
         */
        @Override
        public void onAdLoadSuccess() {
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            // A load failure takes the same path as a render failure.
            onAdRenderFailed(code, message);
        }

        @Override
        public void onAdRenderSuccess(View view) {
            // When load.loaded returns false and show has already run, the new render goes into
            // the container at once; before show, the show call places it.
            if (!load.loaded(this) && shown) {
                banner.showAd(mConfig.getBannerContainer());
            }
        }

        @Override
        public void onAdRenderFailed(int code, String message) {
            // If load.failed returns false, the failure reaches the app as onAdRenderFail instead.
            if (!load.failed(code, message)) {
                notifyAdShowFailed(code, message);
            }
        }

        @Override
        public void onAdClicked() {
            notifyAdClicked();
        }

        @Override
        public void onAdExposure() {
            notifyAdShow();
        }

        @Override
        public void onAdDismissed() {
            notifyAdDismissed();
        }
    }
}
