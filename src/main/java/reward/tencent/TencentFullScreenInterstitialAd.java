/*
 * Wraps a UnifiedInterstitialAD as an MMFullScreenInterstitialAd. The constructor builds one media
 * listener that turns video events into tracking calls, and setInterstitialAd attaches that
 * listener to the native ad. showAd chooses between the two native show calls. The handle and on
 * methods forward click, close and show events to the base class together with a tracking action.
 */
package reward.tencent;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import app.ad.layout.Logger2;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

public class TencentFullScreenInterstitialAd extends MMFullScreenInterstitialAd {
    public UnifiedInterstitialAD interstitialAd;
    /**
     * False by default, so showAd uses showFullScreenAD(activity) unless setUseSimpleShow(true)
     * has been called.
     */
    public boolean useSimpleShow = false;
    public UnifiedInterstitialMediaListener mediaListener;

    public TencentFullScreenInterstitialAd(Context context, AdInternalConfig config) {
        super(context, config);
        final TencentFullScreenInterstitialAd fullScreenAd = this;
        // Built once for each object, so the same listener is attached to whichever ad
        // setInterstitialAd receives.
        mediaListener = new UnifiedInterstitialMediaListener() {

            @Override
            public void onVideoInit() {

            }

            @Override
            public void onVideoLoading() {
                Logger2.d("TencentFullScreenInterstitialAd", "onVideoLoading");
                fullScreenAd.trackInteraction("VIDEO_LOADING");
            }

            @Override
            public void onVideoReady(long duration) {
                Logger2.d("TencentFullScreenInterstitialAd", "onVideoReady");
                fullScreenAd.trackInteraction("VIDEO_LOADED");
            }

            @Override
            public void onVideoStart() {
                Logger2.d("TencentFullScreenInterstitialAd", "onVideoStart");
                fullScreenAd.trackInteraction("VIDEO_START");
            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoComplete() {
                // Completion both notifies the base class and tracks VIDEO_FINISH; the other video
                // callbacks only track or log.
                fullScreenAd.notifyAdVideoComplete();
                fullScreenAd.trackInteraction("VIDEO_FINISH");

            }

            @Override
            public void onVideoError(AdError adError) {
                Logger2.w("TencentFullScreenInterstitialAd", "onError [" + adError.getErrorCode() + "] " + adError.getErrorMsg());
                fullScreenAd.trackErrorAction("VIDEO_FAIL", adError.getErrorCode(), adError.getErrorMsg());

            }

            @Override
            public void onVideoPageOpen() {

            }

            @Override
            public void onVideoPageClose() {

            }
        };
    }

    public void setInterstitialAd(UnifiedInterstitialAD interstitialAd) {
        this.interstitialAd = interstitialAd;
        // The listener is attached here, so a null argument throws NullPointerException at this
        // call.
        this.interstitialAd.setMediaListener(mediaListener);
    }

    public void setUseSimpleShow(boolean useSimpleShow) {
        this.useSimpleShow = useSimpleShow;
    }

    @Override
    public String getDspName() {
        return "tencent";
    }

    @Override
    public void showAd(Activity activity) {
        // With no ad set, showAd returns without showing anything or notifying.
        if (interstitialAd == null) {
            return;
        }
        if (useSimpleShow) {
            // show() takes no activity; the activity argument is used only in the full-screen
            // path.
            interstitialAd.show();
        } else {
            interstitialAd.showFullScreenAD(activity);
        }
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    public void handleClick() {
        notifyAdClicked();
        // Each of these handlers notifies the base class before it records the tracking action.
        trackInteraction("CLICK");
    }

    public void handleClose() {
        notifyAdClosed();
        trackInteraction("CLOSE");
    }

    public void onAdShow() {
        notifyAdShown();
        trackInteraction("VIEW");
    }

    @Override
    public void onDestroy() {
        interstitialAd.destroy();
    }
}
