/*
 * Adapts an express interstitial to the mediation's full-screen interstitial type. showAd has the
 * wrapped ad show itself with this object as its action listener, so the ad's show, click and
 * dismiss callbacks come back here. Each callback becomes the matching notify call of the base
 * class, while the DSP name and destroy go straight to the wrapped ad.
 */
package ad.mediation.bytedance;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

/**
 * An express interstitial (BytedanceInterstitialAd) as the mediation's full-screen interstitial:
 * it shows over the insert activity of the load, and its events reach the app's listener.
 */
public class ToutiaoFullScreenInterstitialAd extends MMFullScreenInterstitialAd
        implements MMInterstitialAd.AdInsertActionListener {
    public final BytedanceInterstitialAd insertAd;

    public ToutiaoFullScreenInterstitialAd(BytedanceInterstitialAd insertAd, Context context, AdInternalConfig config) {
        super(context, config);
        this.insertAd = insertAd;
    }

    @Override
    public String getDspName() {
        return insertAd.getDspName();
    }

    @Override
    public void showAd(Activity activity) {
        // The activity argument is not used; where the ad appears is left to the wrapped ad.
        insertAd.show(this);
    }

    @Override
    public void onDestroy() {
        insertAd.onDestroy();
    }

    @Override
    public void onAdShow() {
        notifyAdShown();
    }

    @Override
    public void onAdClicked() {
        notifyAdClicked();
    }

    @Override
    public void onAdDismissed() {
        notifyAdClosed();
    }
}
