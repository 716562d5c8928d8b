/*
 * Builds banners as BannerTemplateAdView. Each build creates a new view, makes this renderer its
 * listener and binds the ad, after which the view reports success or failure back to
 * BannerRenderer.
 */
package ads.banner.impl;

import android.content.Context;
import android.view.View;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ads.banner.template.BannerTemplateAdView;
import app.ad.track.BaseAdTracker;

/**
 * Renders the template banner styles (BannerAdTemplateType) as a BannerTemplateAdView.
 */
public class TemplateBannerRenderer extends BannerRenderer {
    public TemplateBannerRenderer(Context context, BaseAdTracker<BaseAdInfo> tracker) {
        super(context, tracker);
    }

    @Override
    protected void build(BaseAdInfo ad) {
        BannerTemplateAdView view = new BannerTemplateAdView(activity != null ? activity : context);
        view.setViewListener(this);
        // bindAd also receives the activity, which is null when render was given none.
        view.bindAd(activity, ad);
    }

    @Override
    protected void destroyView(View view) {
        ((BannerTemplateAdView) view).destroy();
    }
}
