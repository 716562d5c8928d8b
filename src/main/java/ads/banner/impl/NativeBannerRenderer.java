/*
 * Builds banners as BannerAdView. Each build creates a new view, makes this renderer its listener
 * and hands it the ad, after which the view reports success or failure back to BannerRenderer.
 */
package ads.banner.impl;

import android.content.Context;
import android.view.View;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ads.banner.template.BannerAdView;
import app.ad.track.BaseAdTracker;

/**
 * Renders the banner styles bannerA to bannerE as a BannerAdView.
 */
public class NativeBannerRenderer extends BannerRenderer {
    public NativeBannerRenderer(Context context, BaseAdTracker<BaseAdInfo> tracker) {
        super(context, tracker);
    }

    @Override
    protected void build(BaseAdInfo ad) {
        // The activity is the preferred context for the view, and the renderer's context is the
        // fallback when render got no activity.
        BannerAdView view = new BannerAdView(activity != null ? activity : context);
        view.setViewListener(this);
        view.setAdInfo(ad);
    }

    @Override
    protected void destroyView(View view) {
        ((BannerAdView) view).destroy();
    }
}
