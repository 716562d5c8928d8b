/*
 * Loads a native ad through NativeAdImpl and, on success, wraps the impl and its NativeAdData in
 * an Ad whose getters read the data fields. The app lays out its own views from those getters.
 * registerView then binds the render view to the impl with the Ad as interaction listener, so the
 * impl's click and show callbacks become notifications. destroy runs the base cleanup and then
 * releases the impl.
 */
package com.xiaomi.ad.mediation.mimo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.nativead.impl.NativeAdImpl;
import mediation.host.sdk.core.MediationAdapter;

/**
 * Loads a feed ad of the "mimo" group as a NativeAdImpl: the app draws it from the ad's data and
 * binds its view with registerView.
 */
public class MiMoAdFeedAdapter implements MediationAdapter<MMFeedAd> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, final AdLoadListener<MMFeedAd> listener) {
        // Each load uses a new impl. The Ad keeps that same instance, so bindView and release act
        // on the impl that loaded the data.
        final NativeAdImpl impl = new NativeAdImpl();
        impl.loadAd(config.adPositionId, new MediationFeedAdLoadListener() {
            @Override
            public void onAdLoadSuccess(NativeAdData data) {
                // Exactly one Ad is handed back for each successful load.
                listener.onAdLoaded(Collections.<MMFeedAd>singletonList(new Ad(context, config, impl, data)));
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                listener.onAdLoadFailed(MMAdError.dspError(code, message));
            }
        });
    }

    /** The loaded ad: its data as the mediation's getters, its view's show and click as notifications. */
    static class Ad extends MMFeedAd implements NativeAd.NativeAdInteractionListener {
        final NativeAdImpl impl;
        private final NativeAdData data;

        Ad(Context context, AdInternalConfig config, NativeAdImpl impl, NativeAdData data) {
            super(context, config);
            this.impl = impl;
            this.data = data;
        }

        @Override
        public void registerView(Context context, ViewGroup parent, View renderView, List<View> interactionViews,
                                 List<View> detailDialogViews, FrameLayout.LayoutParams dislikeIconSize,
                                 FeedAdInteractionListener interactionListener, FeedAdVideoListener videoListener) {
            super.registerView(context, parent, renderView, interactionViews, detailDialogViews, dislikeIconSize,
                    interactionListener, videoListener);
            // Only renderView is bound to the impl. interactionViews and detailDialogViews reach
            // only the base class.
            impl.bindView(renderView, this);
        }

        @Override
        public void onAdClick() {
            notifyAdClicked();
        }

        @Override
        public void onAdShow() {
            notifyAdShown();
        }

        @Override
        public void destroy() {
            super.destroy();
            // Release comes after the base cleanup, so the impl stays alive until the base class
            // is done.
            impl.release();
        }

        @Override
        public String getDspName() {
            return "mimo";
        }

        @Override
        public String getTitle() {
            return data.getTitle();
        }

        @Override
        public String getDescription() {
            return data.getDesc();
        }

        @Override
        public String getCTAText() {
            return data.getButtonText();
        }

        @Override
        public String getBrand() {
            return data.getAdMark();
        }

        @Override
        public String getAppName() {
            return data.getAppName();
        }

        @Override
        public String getPackageName() {
            // The data has no package name, so this always returns null.
            return null;
        }

        @Override
        public String getAppVersion() {
            return data.getAppVersion();
        }

        @Override
        public String getDeveloperName() {
            return data.getAppDeveloper();
        }

        @Override
        public String getPrivacyUrl() {
            return data.getAppPrivacy();
        }

        @Override
        public String getPermissionUrl() {
            return data.getAppPermission();
        }

        @Override
        public int getInteractionType() {
            // The SDK's ad type is passed through unchanged; no mapping to other values is done
            // here.
            return data.getAdType();
        }

        @Override
        public int getPatternType() {
            // The SDK's ad style is passed through unchanged as the pattern type.
            return data.getAdStyle();
        }

        @Override
        public Bitmap getAdLogo() {
            return null;
        }

        @Override
        public MMAdImage getIcon() {
            // An icon object is returned even when the data's icon URL is null.
            return new MMAdImage(data.getIconUrl());
        }

        @Override
        public List<MMAdImage> getImageList() {
            // Each URL becomes one MMAdImage, in the data's order. A null list gives an empty
            // list, never null.
            List<MMAdImage> images = new ArrayList<>();
            if (data.getImageList() != null) {
                for (String url : data.getImageList()) {
                    images.add(new MMAdImage(url));
                }
            }
            return images;
        }

        @Override
        public String getVideoCoverImage() {
            List<String> images = data.getImageList();
            // Example: an image list of [a, b] gives a. A null or empty list gives null.
            return images == null || images.isEmpty() ? null : images.get(0);
        }

        @Override
        public long getVideoDuration() {
            // No duration or video view is provided. The video is exposed only as a URL, through
            // getVideoUrl.
            return 0;
        }

        @Override
        public View getVideoView(Context context) {
            return null;
        }

        @Override
        public String getVideoUrl() {
            return data.getVideoUrl();
        }

        @Override
        public void resume() {
        }
    }
}
