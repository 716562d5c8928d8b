/*
 * Loads template ads for a tag id through the base loader and gives the app's listener the full
 * loaded list or the error.
 */
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.BaseAdLoader;

import java.util.List;

public class MMAdTemplate extends BaseAdLoader<MMTemplateAd> {
    public MMAdTemplate(Context context, String tagId) {
        super(context, tagId, "AD_TYPE_TEMPLATE");
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        // Both method references bind the listener now, so a null listener fails at this call
        // rather than when the result arrives.
        loadAd(config, listener::onTemplateAdLoaded, listener::onTemplateAdLoadError);
    }

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }
}
