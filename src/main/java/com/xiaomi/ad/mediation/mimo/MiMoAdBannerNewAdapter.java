/*
 * Loads a banner through BannerAdImpl and hands back an Ad once the banner load succeeds; the
 * banner view is shown only later, in show. Ad owns the impl and is the banner's interaction
 * listener, so show, dismiss, click and render-failure reports become the mediation's
 * notifications. show takes its activity, container and size from the same config the load used.
 */
package com.xiaomi.ad.mediation.mimo;

import android.content.Context;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;

import java.util.Collections;

import ads.banner.impl.BannerAdImpl;
import mediation.host.sdk.core.MediationAdapter;

/**
 * Loads a banner of the "mimo" group as a BannerAdImpl that shows in the banner container and
 * activity of the load.
 */
public class MiMoAdBannerNewAdapter implements MediationAdapter<MMBannerAd> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, final AdLoadListener<MMBannerAd> listener) {
        // The Ad is built before the load so the callback can return the same object that owns the
        // loading impl.
        final Ad ad = new Ad(context, config);
        ad.impl.loadAd(config.adPositionId, new MediationBannerAdLoadListener() {
            @Override
            public void onBannerAdLoadSuccess() {
                listener.onAdLoaded(Collections.<MMBannerAd>singletonList(ad));
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                listener.onAdLoadFailed(MMAdError.dspError(code, message));
            }
        });
    }

    /** The loaded banner; what its view tells becomes the mediation's notifications. */
    static class Ad extends MMBannerAd implements BannerAd.BannerInteractionListener {
        /** Width to height of a banner whose load named no view size (640 x 100). */
        private static final float DEFAULT_RATIO = 6.4f;
        final BannerAdImpl impl = new BannerAdImpl();

        Ad(Context context, AdInternalConfig config) {
            super(context, config);
        }

        @Override
        public String getDspName() {
            return "mimo";
        }

        @Override
        public void show(AdBannerActionListener listener) {
            super.show(listener);
            // Example: a 600 by 150 view gives a ratio of 4.0. If either side is zero or negative,
            // DEFAULT_RATIO is used.
            float ratio = mConfig.viewWidth > 0 && mConfig.viewHeight > 0
                    ? (float) mConfig.viewWidth / mConfig.viewHeight : DEFAULT_RATIO;
            // The Ad passes itself as the listener, so the callbacks below start only once this
            // call is made.
            impl.showAd(mConfig.getBannerActivity(), mConfig.getBannerContainer(), ratio, this);
        }

        @Override
        public void destroy() {
            impl.destroy();
        }

        @Override
        public DspLoadAction.DspAd generateTrackAd() {
            // An empty DspAd is returned; no ad details are filled in for tracking.
            return new DspLoadAction.DspAd();
        }

        @Override
        public void onAdShow() {
            notifyAdShow();
        }

        @Override
        public void onAdDismiss() {
            notifyAdDismissed();
        }

        @Override
        public void onAdClick() {
            notifyAdClicked();
        }

        @Override
        public void onRenderFail(int code, String message) {
            // A render failure becomes a show failure carrying the SDK's code and message. A
            // render success sends nothing.
            notifyAdShowFailed(code, message);
        }

        @Override
        public void onRenderSuccess() {
        }
    }
}
