/*
 * Loads a template ad through TemplateAdImpl. On success it copies the loaded ad's id into mAdId
 * before handing back the Ad. showAd then renders the ad into the config's template container and
 * relays the page's show, click, dismiss and render-failure reports to the listener passed to
 * showAd. Those reports go only to that listener, not to the base class's notifications.
 */
package com.xiaomi.ad.mediation.mimo;

import android.content.Context;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.Collections;

import app.template.ui.TemplateAdImpl;
import mediation.host.sdk.core.MediationAdapter;

/** Loads a template ad of the "mimo" group as a TemplateAdImpl that shows in the template container of the load. */
public class MiMoAdTemplateAdapter implements MediationAdapter<MMTemplateAd> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, final AdLoadListener<MMTemplateAd> listener) {
        final Ad ad = new Ad(context, config);
        ad.impl.load(config.adPositionId, new MediationTemplateAdLoadListener() {
            @Override
            public void onAdLoaded() {
                // mAdId is set before onAdLoaded, so the load listener already sees it. Example:
                // an id of 123 becomes "123".
                ad.mAdId = String.valueOf(ad.impl.adInfo.getId());
                listener.onAdLoaded(Collections.<MMTemplateAd>singletonList(ad));
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                listener.onAdLoadFailed(MMAdError.dspError(code, message));
            }
        });
    }

    /** The loaded template ad; what its page tells goes to the listener of showAd. */
    static class Ad extends MMTemplateAd {
        final TemplateAdImpl impl = new TemplateAdImpl();

        Ad(Context context, AdInternalConfig config) {
            super(context, config);
        }

        @Override
        public void showAd(final TemplateAdInteractionListener listener) {
            impl.show(mConfig.getTemplateContainer(), new TemplateAd.TemplateAdInteractionListener() {
                @Override
                public void onAdShow() {
                    listener.onAdShow();
                }

                @Override
                public void onAdClick() {
                    // The SDK's onAdClick maps to the listener's onAdClicked.
                    listener.onAdClicked();
                }

                @Override
                public void onAdDismissed() {
                    listener.onAdDismissed();
                }

                @Override
                public void onAdRenderFailed(int code, String message) {
                    // A render failure is reported twice: first as onAdRenderFailed with no
                    // details, then as onError carrying the SDK's code and message.
                    listener.onAdRenderFailed();
                    listener.onError(MMAdError.dspError(code, message));
                }
            });
        }

        @Override
        public void destroy() {
            // destroy only destroys the impl.
            impl.destroy();
        }
    }
}
