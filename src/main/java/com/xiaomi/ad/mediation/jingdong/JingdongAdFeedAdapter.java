/*
 * Loads one native feed ad through JadNative and wraps it in a FeedAd that answers the mediation's
 * getters from the ad's first material. loadAd starts the SDK, builds a slot from the position id
 * and image size, and gives the listener either a one-item list or a DSP error made from the SDK's
 * code and message. The SDK's click, close and visibility callbacks reach FeedAd only after
 * registerView, where FeedAd registers itself as the interaction listener. Only the title, images,
 * interaction type and logo come from the SDK; the other text getters return empty strings or
 * null.
 */
package com.xiaomi.ad.mediation.jingdong;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.ad.sdk.JadNative;
import com.jd.ad.sdk.bean.AdImage;
import com.jd.ad.sdk.bean.AdMaterial;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.nativeview.LogoBitmaps;
import com.jd.ad.sdk.template.AdDataHelper;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mediation.host.sdk.core.MediationAdapter;

/**
 * Loads a native feed ad of the "jingdong" group (JadNative) and hands it back as a feed ad that
 * the app renders from its title and images; registerView binds the app's views to it.
 */
public class JingdongAdFeedAdapter implements MediationAdapter<MMFeedAd> {
    @Override
    public void loadAd(final Context context, final AdInternalConfig config, final AdLoadListener<MMFeedAd> listener) {
        // JingdongSdk.init runs on every load but starts the SDK only when the Application differs
        // from the one it last started, so repeated loads do not restart it.
        JingdongSdk.init(context);
        JadNativeSlot slot = new JadNativeSlot(config.adPositionId, config.imageWidth, config.imageHeight);
        JadNative.getInstance().loadFeedAd(context, slot, new JadNativeAdCallback() {
            @Override
            public void nativeAdDidLoad(JadNativeAd nativeAd) {
                // The list always holds exactly one FeedAd, built with the same Context and config
                // that the load received.
                listener.onAdLoaded(Collections.<MMFeedAd>singletonList(new FeedAd(context, config, nativeAd)));
            }

            @Override
            public void nativeAdDidFail(JadNativeAd nativeAd, JadError error) {
                listener.onAdLoadFailed(MMAdError.dspError(error.getCode(), error.getMessage()));
            }
        });
    }

    /**
     * Both fields are fixed at construction; material is read once here, and every getter works
     * from it.
     */
    static class FeedAd extends MMFeedAd implements JadNativeAdInteractionListener {
        private final JadNativeAd nativeAd;
        private final AdMaterial material;

        FeedAd(Context context, AdInternalConfig config, JadNativeAd nativeAd) {
            super(context, config);
            this.nativeAd = nativeAd;
            List<AdMaterial> materials = nativeAd.getAdMaterials();
            // Only the first material is kept. A null list leaves material null, and the getters
            // then return null, 0 or an empty list.
            material = materials != null ? materials.get(0) : null;
        }

        /** The interaction views open the ad; it closes when its views leave the window. */
        @Override
        public void registerView(Context context, ViewGroup parent, View renderView, List<View> interactionViews,
                                 List<View> detailDialogViews, FrameLayout.LayoutParams dislikeIconSize,
                                 FeedAdInteractionListener interactionListener, FeedAdVideoListener videoListener) {
            super.registerView(context, parent, renderView, interactionViews, detailDialogViews, dislikeIconSize,
                    interactionListener, videoListener);
            // Only interactionViews are registered with the SDK, with an empty second view list.
            // renderView and detailDialogViews go to the base class only. Because FeedAd is passed
            // as the listener, the click, close and visibility callbacks below can fire only after
            // this call.
            nativeAd.registerNativeView(context, parent, interactionViews, Collections.<View>emptyList(), this);
        }

        @Override
        public void nativeAdDidClick(JadNativeAd ad, View view) {
            notifyAdClicked();
        }

        @Override
        public void nativeAdDidClose(JadNativeAd ad, View view) {
            // A close is recorded only as a "CLOSE" interaction; no closed notification is sent.
            trackInteraction("CLOSE");
        }

        @Override
        public void nativeAdBecomeVisible(JadNativeAd ad) {
            notifyAdShown();
        }

        @Override
        public String getDspName() {
            return JingdongSdk.DSP_NAME;
        }

        @Override
        public String getTitle() {
            return material != null ? material.getTitle() : null;
        }

        @Override
        public List<MMAdImage> getImageList() {
            List<MMAdImage> images = new ArrayList<>();
            // getAdItems receives material even when it is null. A null result gives an empty
            // list, so this method never returns null.
            List<AdImage> items = AdDataHelper.getAdItems(material);
            if (items != null) {
                for (AdImage item : items) {
                    images.add(new MMAdImage(item.getImageUrl()));
                }
            }
            return images;
        }

        /** 1 when the ad offers an app download, else 0. */
        @Override
        public int getInteractionType() {
            // Example: a click flag of "2" gives 1. Any other flag, a null flag or a missing
            // material gives 0.
            return material != null && "2".equals(material.getClickFlag()) ? 1 : 0;
        }

        /** A large image. */
        @Override
        public int getPatternType() {
            return 3;
        }

        @Override
        public Bitmap getAdLogo() {
            // Every ad returns the SDK's shared normal logo, not an image taken from its own
            // material.
            return LogoBitmaps.getNormalLogo();
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public String getCTAText() {
            return "";
        }

        @Override
        public String getBrand() {
            return "";
        }

        @Override
        public String getAppName() {
            return "";
        }

        @Override
        public String getPackageName() {
            return "";
        }

        @Override
        public String getAppVersion() {
            return "";
        }

        @Override
        public String getDeveloperName() {
            return "";
        }

        @Override
        public String getPrivacyUrl() {
            return null;
        }

        @Override
        public String getPermissionUrl() {
            return null;
        }

        @Override
        public MMAdImage getIcon() {
            return null;
        }

        @Override
        public String getVideoCoverImage() {
            return "";
        }

        @Override
        public long getVideoDuration() {
            return 0;
        }

        @Override
        public View getVideoView(Context context) {
            return null;
        }

        @Override
        public void resume() {
        }
    }
}
