/*
 * Wraps an express ad object from an external ad SDK as a mediation-framework interstitial:
 * setInsertAd stores the ad, show displays it on the activity taken from the config, and the
 * report and onAdShow methods forward click, dismiss and show events to the base class notifiers.
 */
package ad.mediation.bytedance;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

public class BytedanceInterstitialAd extends MMInterstitialAd {

    public TTNativeExpressAd expressAd;

    public BytedanceInterstitialAd(Context context, AdInternalConfig adInternalConfig) {
        super(context, adInternalConfig);
    }

    @Override
    public String getDspName() {
        return "bytedance";
    }

    public void reportClick(){
        notifyAdClicked();
    }

    public void reportDismiss(){
        notifyAdDismissed();
    }


    @Override
    public void setInsertAd(Object obj) {
        // Objects of any other type are ignored and leave the stored ad unchanged; show and
        // onDestroy dereference expressAd, so an express ad must be set before either is called.
        if (obj instanceof TTNativeExpressAd) {
            this.expressAd = (TTNativeExpressAd) obj;
        }
    }

    public void onAdShow() {
        notifyAdShow();
    }

    @Override
    public void onDestroy() {
        expressAd.destroy();
    }

    @Override
    public void show(AdInsertActionListener listener) {
        super.show(listener);
        expressAd.showInteractionExpressAd(mConfig.getInsertActivity());

    }

}
