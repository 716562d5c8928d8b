/*
 * Wraps one ad response as a banner view: it binds the first material's image and click target to
 * an inflated layout, places the view in a host container and relays errors, exposure, view-ready,
 * click and close events to a listener. createView only returns the inflated layout, and the view
 * used everywhere else is the one passed to setBannerView. That view must be set before bindData
 * or renderTo, since both stop when it is null. bindData sizes the view, loads or reuses the
 * image, wires click and close handlers, and starts exposure tracking once the view is attached to
 * a window. The fields bannerView, cachedDrawable, listener and the inherited adResponse are
 * shared by all callbacks, and release clears three of them.
 */
package com.jd.ad.sdk.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.jd.ad.sdk.exposure.ExposureTracker;
import com.jd.ad.sdk.model.ExposureInfo;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.bean.AdImage;
import com.jd.ad.sdk.bean.AdMaterial;
import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.template.AdDataHelper;
import com.jd.ad.sdk.template.AdEventHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jd.ad.sdk.options.AdConfig;
import com.jd.ad.sdk.report.EventReporter;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.util.DisplayUtils;
import com.jd.ad.sdk.util.LinkUtils;
import app.ad.layout.Logger2;
import com.xiaomi.ad.mediation.mimonew.R;

import java.util.List;

public class ExpressBannerAd extends AdDataHelper implements AdView {
    /**
     * The one view this ad draws into; bindData, renderTo, the attach and click callbacks and
     * getView all read it, and release sets it to null.
     */
    public View bannerView;
    /**
     * Image from the first successful load; setupView reuses it on a later bind so that bind skips
     * the network load.
     */
    public Drawable cachedDrawable;

    /**
     * Errors reach only the listener here; with no listener set they are dropped, and only the
     * EventReporter calls at each call site record them.
     */
    public void reportError(int errcode, String errmsg) {
        if (listener != null) {
            listener.onAdError(errcode, errmsg);
        }
    }

    @Override
    public View createView(Context context, int templateId, AdRequest request) {
        // Inflated with no parent, so the root gets no layout params from a container; bindData
        // assigns its size explicitly.
        return LayoutInflater.from(context).inflate(R.layout.jad_banner_layout, null);
    }

    @Override
    public void renderTo(Context context, ViewGroup adContainer) throws Throwable {
        // The view must have been set and bound before rendering; otherwise the caller gets an
        // exception rather than an empty container.
        if (bannerView == null) {
            Logger2.error("banner ad view is null");
            throw new Exception("banner ad view is null");
        }
        try {
            // A view can have only one parent, and addView throws if it is still attached
            // elsewhere, so it is detached before it moves to the new container.
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            // Clearing the container first leaves the banner as its only child.
            adContainer.removeAllViews();
            adContainer.addView(bannerView);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void bindData(Context context, final AdRequest adRequest) {
        // adRequest must be non-null, because its request id is read before any check.
        String reqId = adRequest.getRequestId();
        // The response is checked before the view; each failure is sent to both the listener and
        // EventReporter, and binding stops before any sizing or handler setup.
        if (adResponse == null) {
            reportError(20024, "ad result data is null");
            EventReporter.report(reqId, EventReporter.EVENT_ERROR, 20024, "ad result data is null");
            return;
        }
        if (bannerView == null) {
            reportError(20023, "ad view is null");
            EventReporter.report(reqId, EventReporter.EVENT_ERROR, 20023, "ad view is null");
            return;
        }

        // Exposure tracking starts when the view is attached to a window, not at bind time, so a
        // bound but unrendered banner reports nothing.
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // release may have cleared the response before the view gets attached.
                if (adResponse == null) {
                    return;
                }

                // Tracker events become notifyExposure calls: onVisible and onInvisible pass
                // isExpose false with trigger types 0 and 3, and onExpose passes true with the
                // tracker's own trigger type; the exposure duration is not forwarded.
                exposureTracker.init(adResponse.getScene(), SdkConfig.AdType.BANNER.getCode(), bannerView, new ExposureTracker.ExposureListener() {
                    @Override
                    public void onVisible(ExposureInfo exposureInfo) {
                        notifyExposure(bannerView, adResponse, false, exposureInfo, 0);

                    }

                    @Override
                    public void onExpose(long duration, ExposureInfo exposureInfo, int triggerType) {
                        notifyExposure(bannerView, adResponse, true, exposureInfo, triggerType);
                    }

                    @Override
                    public void onInvisible(ExposureInfo exposureInfo) {
                        notifyExposure(bannerView, adResponse, false, exposureInfo, 3);

                    }
                });

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // bannerView stays the ad's view: a reattach tracks it again and renderTo can show
                // it in another container. Only release() clears it.
            }
        });

        // The request's width and height are in dp and are converted to pixels with
        // DisplayUtils.dp2px before being set as exact layout size.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = DisplayUtils.dp2px(context, adRequest.getWidth());
        int height = DisplayUtils.dp2px(context, adRequest.getHeight());
        lp.width = width;
        lp.height = height;
        bannerView.setLayoutParams(lp);

        setupView(context, adRequest, adResponse, bannerView);

        View closeView = bannerView.findViewById(R.id.jad_close);
        // When the request hides the close button it is set to GONE and gets no click handler.
        if (adRequest.isCloseHidden()) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is removed from its parent before the close is reported. If the
                    // view was already released or removed, only the close event is sent.
                    if (bannerView != null && bannerView.getParent() != null) {
                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    }
                    // onAdClosed forces an exposure before the listener hears about the close.
                    onAdClosed(v, adResponse);
                }
            });
        }
    }

    /**
     * Applies the size, sets the image and installs the click handler; the click logic reads the
     * material through getFirstAdGroup, not getFirstMaterial.
     */
    private void setupView(Context context, AdRequest adRequest, AdResponse adResponse, View bannerView) {
        final ImageView imageView = bannerView.findViewById(R.id.jad_image);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = DisplayUtils.dp2px(context, adRequest.getWidth());
        int height = DisplayUtils.dp2px(context, adRequest.getHeight());
        lp.width = width;
        lp.height = height;
        bannerView.setLayoutParams(lp);

        //加载图片
        if (cachedDrawable != null) {
            // With a cached drawable the image is set directly, so no load runs here and
            // notifyViewReady is not called from this path.
            imageView.setImageDrawable(cachedDrawable);
        } else {
            // The load reads the field this.adResponse; the callback stores the drawable in
            // cachedDrawable before showing it, so a later bind reuses it.
            loadImage(context, this.adResponse, new ValueCallback<Drawable>() {
                @Override
                public void onReceiveValue(Drawable drawable) {
                    cachedDrawable = drawable;
                    imageView.setImageDrawable(drawable);
                }
            }, adRequest);
        }

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result passed to onAdClick: 1 if the deep link opened, 0 if a URL was handed to
                // the webview (no deep link tried, or it failed), and -1 if there is no material
                // or its click flag is not "1", in which case nothing is opened.
                int clickFlag = 0;
                AdMaterial item = getFirstAdGroup(adResponse);
                if (item != null && "1".equals(item.getClickFlag())) {
                    // The deep link is tried only for a valid request with a non-empty deep link.
                    // If it fails to open, the resolved click URL is shown in a webview.
                    if (adRequest != null && adRequest.isValid() && !TextUtils.isEmpty(item.getDeepLink())) {
                        // Both links pass through transformString before use, so the fallback
                        // webview gets the transformed click URL.
                        String deepLink = transformString(item.getDeepLink());
                        String webUrl = transformString(item.getClickUrl());
                        boolean success = LinkUtils.tryOpenLink(context, deepLink);
                        if (!success) {
                            LinkUtils.openWebview(context, webUrl);
                        } else {
                            clickFlag = 1;
                        }
                    } else {
                        String url = transformString(item.getClickUrl());
                        LinkUtils.openWebview(context, url);
                    }
                } else {
                    clickFlag = -1;
                }

                onAdClick(view, adResponse, clickFlag);
            }
        });
    }

    /**
     * Checks material, image list and first image URL in turn; each failure reports its own error
     * code and returns without calling the callback, and the missing-URL case sends the request
     * JSON to EventReporter instead of the message.
     */
    private void loadImage(Context context, AdResponse adResponse, final ValueCallback<Drawable> callback, final AdRequest adRequest) {
        String reqId = adRequest.getRequestId();
        final AdMaterial item = getFirstMaterial(adResponse);
        if (item == null) {
            reportError(20024, "ad result data is null");
            EventReporter.report(reqId, EventReporter.EVENT_ERROR, 20024, "ad result data is null");
            return;
        }

        List<AdImage> adItems = getAdItems(item);
        if (adItems == null || adItems.isEmpty()) {
            reportError(20025, "ad adm is null");
            EventReporter.report(reqId, EventReporter.EVENT_ERROR, 20025, "ad adm is null");
            return;
        }

        AdImage adItem = adItems.get(0);
        if (adItem == null || TextUtils.isEmpty(adItem.getImageUrl())) {
            reportError(20026, "ad image is null");
            EventReporter.report(reqId, EventReporter.EVENT_ERROR, 20026, buildRequestJson(adRequest));
            return;
        }
        // Glide is given the application context, so the request follows the application lifecycle
        // rather than an Activity's; CustomTarget passes the drawable to the callback instead of
        // binding it to an ImageView.
        Glide.with(context.getApplicationContext()).load(adItem.getImageUrl()).apply(AdConfig.IMAGE_OPTIONS_EVENT).into(new CustomTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Logger2.debug("[load] AnExpressBannerAd onResourceReady");
                if (callback != null) {
                    callback.onReceiveValue(resource);
                }
                // The view counts as ready only after its image is ready, not when it is bound.
                notifyViewReady(ExpressBannerAd.this.getView(), adResponse);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // On failure the callback is not invoked, so the view is never reported ready;
                // error 20027 goes to the listener and EventReporter with the request JSON.
                super.onLoadFailed(errorDrawable);
                Logger2.debug("[load] AnExpressBannerAd Resource onLoadFailed");
                reportError(20027, "ad image load failed");
                EventReporter.report(adRequest.getRequestId(), EventReporter.EVENT_ERROR, 20027, buildRequestJson(adRequest));

            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    @Override
    public void setBannerView(View view) {
        this.bannerView = view;
    }

    @Override
    public void setListener(AdEventHandler.AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return bannerView;
    }

    /**
     * Uses the same lookup as loadImage but returns silently on any gap; the preload uses the same
     * URL and options, so a later loadImage can be served from Glide's cache.
     */
    public void preloadImage(Context context) {
        if (context == null) {
            return;
        }
        // Reads the response through getAdResponse rather than the field directly.
        AdMaterial item = getFirstMaterial(getAdResponse());
        if (item == null) {
            return;
        }

        List<AdImage> adItems = getAdItems(item);
        if (adItems == null || adItems.isEmpty()) {
            return;
        }

        AdImage adItem = adItems.get(0);
        if (adItem == null || TextUtils.isEmpty(adItem.getImageUrl())) {
            return;
        }

        Glide.with(context.getApplicationContext()).load(adItem.getImageUrl()).apply(AdConfig.IMAGE_OPTIONS_EVENT).preload();
    }

    /**
     * One tracker per ad; it is initialised on attach and forced to expose on click and on close.
     */
    public ExposureTracker exposureTracker = new ExposureTracker();

    public ExpressBannerAd(AdResponse adResponse) {
        super(adResponse);
    }

    /**
     * After release, bindData reports "ad result data is null" and the attach callback returns
     * early; cachedDrawable and exposureTracker are left as they are.
     */
    @Override
    public void release() {
        adResponse = null;
        bannerView = null;
        listener = null;
    }

    public void notifyExposure(View adView, AdResponse adResponse, boolean isExpose, ExposureInfo exposureInfo, int triggerType) {
        if (listener != null) {
            listener.onAdExposed(adView, adResponse, isExpose, exposureInfo, triggerType);
        }
    }

    public void notifyViewReady(View adView, AdResponse adResponse) {
        if (listener != null) {
            listener.onAdViewReady(adView, adResponse);
        }
    }

    public void onAdClick(View adView, AdResponse adResponse, int clickType) {
        // Forcing exposure first means an exposure is recorded before the click is reported.
        exposureTracker.forceExpose();
        if (listener != null) {
            listener.onAdClicked(adView, adResponse, clickType);
        }
    }

    public void onAdClosed(View adView, AdResponse adResponse) {
        exposureTracker.forceExpose();
        if (listener != null) {
            listener.onAdClosed(adView, adResponse);
        }
    }

    public String[] getShowTrackUrls(AdResponse adResponse) {
        AdMaterial item = getFirstAdGroup(adResponse);
        if (item != null) {
            List<String> showUrls = item.getShowUrls();
            if (showUrls != null) {
                // Show and click URLs pass through transformStrings before being returned. Either
                // method returns null when the material or its list is absent.
                return transformStrings(showUrls.toArray(new String[0]));
            }
        }
        return null;
    }

    public String[] getClickTrackUrls(AdResponse adResponse) {
        AdMaterial item = getFirstAdGroup(adResponse);
        if (item != null) {
            List<String> clickUrls = item.getClickUrls();
            if (clickUrls != null) {
                return transformStrings(clickUrls.toArray(new String[0]));
            }
        }
        return null;
    }

    /**
     * Walks response, ad data, first item, material group, first material; it returns null as soon
     * as any link is null or either list is empty.
     */
    public AdMaterial getFirstMaterial(AdResponse adResponse) {
        if (adResponse != null && adResponse.getAdData() != null &&
                adResponse.getAdData().getItems() != null && !adResponse.getAdData().getItems().isEmpty() &&
                adResponse.getAdData().getItems().get(0).getMaterialGroup() != null &&
                adResponse.getAdData().getItems().get(0).getMaterialGroup().getMaterials() != null && !adResponse.getAdData().getItems().get(0).getMaterialGroup().getMaterials().isEmpty()
        ) {
            return adResponse.getAdData().getItems().get(0).getMaterialGroup().getMaterials().get(0);
        }
        return null;
    }


    /**
     * Set by setListener and cleared by release; every notify method checks it for null, so events
     * after release are dropped.
     */
    public AdEventHandler.AdEventListener listener;

}
