/*
 * Drives one interstitial ad on top of AdBase. loadAdWithRequest checks the size and starts the
 * AdLoader, which answers through onAdLoaded or onLoadError. onAdLoaded builds the
 * ExpressInterstitialAd renderer and starts rendering. loadAd creates the view and renders it, and
 * renderAd shows it. The renderer field is shared by these steps and by RendererListener, which
 * turns renderer events into AdBase reports and tracking-URL sends; destroy releases the renderer
 * and clears it.
 */
package com.jd.ad.sdk.adbase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.interstitial.ExpressInterstitialAd;
import com.jd.ad.sdk.model.ExposureInfo;
import com.jd.ad.sdk.report.AdReportManager;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.template.AdEventHandler;
import com.jd.ad.sdk.template.AdLoader;
import com.jd.ad.sdk.template.AdSize;
import com.jd.ad.sdk.template.AdTemplate;
import com.jd.ad.sdk.work.JadPlacementParams;

/**
 * The load driver of an interstitial ad: loads it, renders it into its view and shows it in its
 * dialog over an Activity (showAd(Activity)). The placement size (dp) must be portrait 2:3 or
 * landscape 3:2.
 */
public class InterstitialAd2 extends AdBase implements AdLoader.AdLifecycle {
    public ExpressInterstitialAd renderer;

    public InterstitialAd2(Context context, JadPlacementParams placementParams, JadListener listener) {
        super(context, placementParams, listener);
    }

    @Override
    public SdkConfig.AdType getAdType() {
        return SdkConfig.AdType.INTERSTITIAL;
    }

    @Override
    public void loadAdWithRequest(Context context, AdRequest request) {
        AdSize adSize = AdSize.getInterstitialSize(request.getWidth(), request.getHeight());
        // An unsupported size fails the load with -700 before the AdLoader is called.
        if (AdSize.ILLEGAL_SIZE == adSize) {
            reportLoadFailed(-700, "Jad wrong height or width");
            return;
        }
        request.setAdWidth(adSize.getWidth());
        request.setAdHeight(adSize.getHeight());
        // The template id is chosen from the width and height read back from the request.
        setViewType(AdTemplate.getInterstitialTemplateId(request.getWidth(), request.getHeight()));
        adLoader.load(context, request, this, SdkConfig.AdType.INTERSTITIAL);
    }

    @Override
    public void onLoadError(int code, String message) {
        // A load error that arrives after destroy() is not reported.
        if (!destroyed) {
            reportLoadFailed(code, message);
        }
    }

    @Override
    public void onAdLoaded(AdResponse response, AdRequest request) {
        if (destroyed) {
            return;
        }
        // The renderer must exist before the ad info is filled, because the ad id is read from it.
        // The success report is sent before rendering starts.
        renderer = new ExpressInterstitialAd(response);
        getAdInfo().setExtra(AdResponse.getExtra(response));
        getAdInfo().setAdId(renderer.getAdId());
        reportLoadSuccess();
        renderAsync();
    }

    @Override
    public void loadAd(Context context) throws Throwable {
        if (destroyed) {
            return;
        }
        // Called before onAdLoaded has set the renderer, this throws instead of rendering; after
        // destroy() it returns first.
        if (renderer == null) {
            throw new Throwable("Ad is null");
        }
        // The listener is attached before the view is created and rendered, so events raised
        // during render reach the reports.
        renderer.setListener(new RendererListener());
        renderer.setInterstitialView(renderer.createView(context, viewType, adRequest));
        adRequest.onRenderStart();
        renderer.render(context, adRequest);
    }

    @Override
    public void renderAd(Context context, ViewGroup adContainer) throws Throwable {
        if (renderer == null) {
            throw new Throwable("Interstitial showAdImpl error");
        }
        renderer.show(context, adContainer);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (renderer != null) {
            renderer.release();
        }
        // Clearing the field makes clicks and exposures that arrive after destroy send nothing.
        renderer = null;
    }

    private class RendererListener implements AdEventHandler.AdEventListener {
        @Override
        public void onAdError(int code, String message) {
            // Renderer errors are reported as render failures, not load failures.
            reportRenderFailed(code, message);
        }

        @Override
        public void onAdClicked(View adView, AdResponse response, int clickType) {
            if (renderer != null) {
                reportClick();
                AdReportManager.getInstance().reportUrls(renderer.getClickUrls());
            }
        }

        @Override
        public void onAdExposed(View adView, AdResponse response, boolean exposed, ExposureInfo info, int type) {
            // Only an exposure whose flag is true and whose renderer is still live reports and
            // sends the show URLs; a false flag is ignored.
            if (exposed && renderer != null) {
                reportExposure();
                AdReportManager.getInstance().reportUrls(renderer.getShowUrls());
            }
        }

        @Override
        public void onAdViewReady(View adView, AdResponse response) {
            reportRenderSuccess(adView);
        }

        @Override
        public void onAdClosed(View adView, AdResponse response) {
            reportClose();
        }
    }
}
