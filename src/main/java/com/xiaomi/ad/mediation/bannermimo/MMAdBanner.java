/*
 * Loads banners for one tag id through BaseAdLoader and passes the app only the first ad of the
 * list; onCreate must run before load, or the error listener gets ERROR_NOT_CREATED.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.BaseAdLoader;

public class MMAdBanner extends BaseAdLoader<MMBannerAd> {
    public MMAdBanner(Context context, String tagId) {
        super(context, tagId, "AD_TYPE_BANNER");
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        loadAd(config, ads -> listener.onBannerAdLoaded(ads.get(0)), listener::onBannerAdLoadError);
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(MMBannerAd ad);

        void onBannerAdLoadError(MMAdError error);
    }
}
