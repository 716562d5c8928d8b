/*
 * Holds a UnifiedInterstitialAD behind the MMInterstitialAd interface. setInsertAd keeps the
 * argument only if it has that type. show notifies the base class and then shows the native ad,
 * and the handle and on methods forward events to notify calls.
 */
package reward.tencent;

import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

public class TencentInterstitialAd extends MMInterstitialAd {
    public UnifiedInterstitialAD interstitialAd;

    public TencentInterstitialAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    @Override
    public String getDspName() {
        return "tencent";
    }

    @Override
    public void setInsertAd(Object interstitialAd) {
        // An argument of any other type, including null, is ignored and the previously stored ad
        // is kept.
        if (interstitialAd instanceof UnifiedInterstitialAD) {
            this.interstitialAd = (UnifiedInterstitialAD) interstitialAd;
        }
    }
    @Override
    public void show(AdInsertActionListener actionListener) {
        // The base class receives the listener before the native show call is issued.
        super.show(actionListener);
        this.interstitialAd.show();
    }

    public void handleClick() {
        notifyAdClicked();
    }

    public void handleDismiss() {
        notifyAdDismissed();

    }

    public void onAdShow() {
        notifyAdShow();
    }

    @Override
    public void onDestroy() {
        interstitialAd.destroy();
    }

}
