/*
 * Loads feed ads for one tag id through BaseAdLoader and hands the app the whole list on the main
 * thread; errors, including a load before onCreate, go to onFeedAdLoadError.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.BaseAdLoader;

import java.util.List;

public class MMAdFeed extends BaseAdLoader<MMFeedAd> {
    public MMAdFeed(Context context, String tagId) {
        super(context, tagId, "AD_TYPE_FEED");
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        loadAd(config, listener::onFeedAdLoaded, listener::onFeedAdLoadError);
    }

    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);

        void onFeedAdLoaded(List<MMFeedAd> ads);
    }
}
