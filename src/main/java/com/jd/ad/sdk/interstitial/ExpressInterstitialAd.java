/*
 * Shows an interstitial ad from an ad response as an image in a non-cancelable dialog. render must
 * run first: it checks the response and the inflated view, stores the request, wires the close and
 * image click handlers, and starts a Glide load whose success fires onAdViewReady. show then
 * builds the dialog on the main thread, replaces those handlers with its own, starts exposure
 * tracking once the dialog is visible, and sizes the window from the request's width and height.
 * Clicks, closes, exposures and errors all go to a single listener, and the closed flag records
 * whether the last dismissal came from the close button.
 */
package com.jd.ad.sdk.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.exposure.ExposureTracker;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.model.ExposureInfo;
import com.jd.ad.sdk.bean.AdImage;
import com.jd.ad.sdk.bean.AdMaterial;
import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.report.EventReporter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jd.ad.sdk.options.AdConfig;
import com.jd.ad.sdk.template.AdDataHelper;
import com.jd.ad.sdk.template.AdEventHandler;
import com.jd.ad.sdk.template.AdLoadListener;
import com.jd.ad.sdk.util.DisplayUtils;
import com.jd.ad.sdk.util.LinkUtils;
import app.ad.layout.Logger2;
import com.xiaomi.ad.mediation.mimonew.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressInterstitialAd extends AdDataHelper implements InterstitialAd {

    /**
     * Receives every ad event. It is set through setListener and cleared by release, after which
     * each notify method and reportError do nothing.
     */
    public AdEventHandler.AdEventListener listener;
    /**
     * Created anew on each show call and null until then, so a close or image click handled before
     * show dismisses nothing.
     */
    public Dialog dialog;
    /**
     * Looked up in render and reused by show, so show depends on render having run.
     */
    public ImageView adImageView;
    public View interstitialView;
    /**
     * Stored only after render's null checks pass; show throws while it is still null.
     */
    public AdRequest adSlot;
    public ExposureTracker exposureTracker = new ExposureTracker();
    /**
     * Set true by a close-button dismissal and false by an image click; any other dismissal leaves
     * the previous value.
     */
    public boolean closed = false;

    public ExpressInterstitialAd(AdResponse adResponse) {
        super(adResponse);
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public AdResponse getAdResponse() {
        return null;
    }

    /**
     * With attachToRoot true and a non-null root, LayoutInflater returns that root, so the result
     * is the container from createContainer holding the inflated layout rather than the layout's
     * own top view.
     */
    @Override
    public View createView(Context context, int adType, AdRequest adSlot) {
        return LayoutInflater.from(context).inflate(R.layout.jad_interstitial_layout, createContainer(context), true);
    }

    @Override
    public View getView() {
        return interstitialView;
    }

    @Override
    public void setInterstitialView(View view) {
        this.interstitialView = view;
    }

    @Override
    public void setListener(AdEventHandler.AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdEvent(AdLoadListener adLoadListener) {
    }

    /**
     * 渲染
     */
    @Override
    public void render(Context context, final AdRequest adSlot) {
        // adSlot is dereferenced before any check, so a null request throws here. The response
        // check comes before the view check, so when both are missing only 20024 is reported.
        String requestId = adSlot.getRequestId();
        if (adResponse == null) {
            reportError(20024, "ad result data is null");
            EventReporter.report(requestId, EventReporter.TYPE_ERROR, 20024, "ad result data is null");
            return;
        }
        if (interstitialView == null) {
            reportError(20023, "ad view is null");
            EventReporter.report(requestId, EventReporter.TYPE_ERROR, 20023, "ad view is null");
            return;
        }
        // Kept in the field because loadImage, the click handlers and show all read the field
        // rather than the parameter.
        this.adSlot = adSlot;

        Logger2.debug("AnExpressInterstitialAd render");
        adImageView = interstitialView.findViewById(R.id.jad_native_insert_ad_img);
        View closeView = interstitialView.findViewById(R.id.jad_close);
        Logger2.debug("AnExpressInterstitialAd render  mAdImageView = " + adImageView);
        // Dismisses only when the dialog's owner activity exists and is not finishing; show later
        // swaps in a handler that skips this check.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    Activity activity = dialog.getOwnerActivity();
                    if (activity != null && !activity.isFinishing()) {
                        closed = true;
                        dialog.dismiss();
                    }
                }
            }
        });
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击后跳转且关闭
                int clickAction = -1;
                AdMaterial adMaterial = getFirstAdMaterial();
                // Only action type "1" navigates. Any other value, or a missing material, still
                // notifies the click with -1 and dismisses the dialog.
                if (adMaterial != null && "1".equals(adMaterial.getActionType())) {
                    if (adSlot != null && adSlot.isDeepLinkEnabled() && !TextUtils.isEmpty(adMaterial.getDeepLink())) {
                        final String deeplink = transformString(adMaterial.getDeepLink());
                        final String h5Link = transformString(adMaterial.getLinkUrl());
                        // For example, with deep links enabled and a non-empty deep link that
                        // tryOpenLink fails to open, the web view opens the link URL and
                        // clickAction ends as 0.
                        boolean success = LinkUtils.tryOpenLink(context, deeplink);
                        clickAction = 1;
                        if (!success) {
                            LinkUtils.openWebview(context, h5Link);
                            clickAction = 0;
                        }
                    } else {
                        final String h5Link = transformString(adMaterial.getLinkUrl());
                        LinkUtils.openWebview(context, h5Link);
                        clickAction = 0;
                    }
                }
                // Reset before notifying, so isClosed reads false once the click dismisses the
                // dialog.
                closed = false;
                notifyClick(null, clickAction);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Returns before the image arrives; the result comes later through the CustomTarget
        // callbacks, either as a view-ready notification or as a 20027 error.
        loadImage(context);
    }

    private void loadImage(Context context) {
        // Each failure path reports to the listener and to EventReporter, then returns without
        // loading. Code 20025 marks a missing material. Code 20026 marks a missing image, covering
        // both an empty list and a first entry without a URL.
        String requestId = adSlot.getRequestId();
        final AdMaterial adMaterial = getFirstAdMaterial();
        if (adMaterial == null) {
            reportError(20025, "ad adm is null");
            EventReporter.report(requestId, EventReporter.TYPE_ERROR, 20025, "ad adm is null");
            return;
        }
        List<AdImage> adImgList = getImageList(adMaterial);
        if (adImgList == null || adImgList.isEmpty()) {
            reportError(20026, "ad image is null");
            EventReporter.report(requestId, EventReporter.TYPE_ERROR, 20026, buildRequestJson(adSlot));
            return;
        }
        // Only the first image is shown; any further entries are ignored.
        AdImage image = adImgList.get(0);
        if (image == null || TextUtils.isEmpty(image.getUrl())) {
            reportError(20026, "ad image is null");
            EventReporter.report(requestId, EventReporter.TYPE_ERROR, 20026, buildRequestJson(adSlot));
            return;

        }
        final String url = image.getUrl();

        // Loading through the application context ties the Glide request to the application
        // lifecycle rather than to an activity.
        Glide.with(context.getApplicationContext()).load(url)
                .into(new CustomTarget<Drawable>() {

                    @Override
                    public void onLoadCleared(Drawable errorDrawable) {
                        Logger2.debug("[load] AnExpressInterstitialAd Resource onLoadCleared");
                    }

                    //Called when the resource load has succeeded.
                    @Override
                    public void onResourceReady(Drawable resource,
                                                Transition<? super Drawable> transition) {
                        Logger2.debug("[load] AnExpressInterstitialAd onResourceReady");
                        // Glide delivers this callback on the main thread, so the image view can
                        // be updated directly.
                        adImageView.setImageDrawable(resource);
                        // The view-ready call goes out when the image is ready, so listeners
                        // can use it as the signal for showing.
                        notifyViewReady(interstitialView);
                    }

                    /**
                     * Called when the load task for the resource has started.
                     */
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    /**
                     * Called if the load has failed.
                     */
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // The failure goes to EventReporter with the request JSON, and no
                        // view-ready call follows, so listeners see only the error.
                        super.onLoadFailed(errorDrawable);
                        Logger2.debug("[load] AnExpressInterstitialAd Resource onLoadFailed");
                        reportError(20027, "ad image load failed");
                        EventReporter.report(adSlot.getRequestId(), EventReporter.TYPE_ERROR, 20027, buildRequestJson(adSlot));
                    }
                });
    }

    @Override
    public void show(Context activity, ViewGroup contentView) throws Throwable {
        // A non-Activity context, including an application context, is rejected just like a
        // finishing activity. All three checks throw rather than return quietly.
        if (!(activity instanceof Activity) || ((Activity) activity).isFinishing()) {
            Logger2.error("activity is null or activity isFinishing");
            throw new Exception("activity is null or activity isFinishing");
        }
        // Android dialogs must be created and shown on the main thread, so calls from any other
        // thread are refused.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Logger2.error("不能在子线程调用 TTInteractionAd.showInteractionAd");
            throw new Exception("不能在子线程调用 TTInteractionAd.showInteractionAd");
        }
        if (adSlot == null || interstitialView == null) {
            Logger2.error("mJadSlot or mInterstitialView is null");
            throw new Exception("mJadSlot or mInterstitialView is null ");
        }
        dialog = new Dialog(activity, R.style.jad_native_insert_dialog);
        // Back presses and outside touches do not dismiss the dialog, which leaves the close
        // button and an image click as the ways out within the ad.
        dialog.setCancelable(false);
        dialog.setContentView(interstitialView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Exposure tracking starts only once the dialog is on screen, and only if the
                // response is still non-null.
                if (adResponse != null) {
                    exposureTracker.init(adResponse.getScene(), SdkConfig.AdType.INTERSTITIAL.getCode(), interstitialView, new ExposureTracker.ExposureListener() {
                        @Override
                        public void onVisible(ExposureInfo exposureInfo) {
                            // Visible and invisible transitions pass event types 0 and 3 with
                            // isExposed false. Only onExpose reports a real exposure, passing the
                            // tracker's own event type.
                            notifyExposure(null, false, exposureInfo, 0);
                        }

                        @Override
                        public void onInvisible(ExposureInfo exposureInfo) {
                            notifyExposure(null, false, exposureInfo, 3);
                        }

                        @Override
                        public void onExpose(long visibleDuration, ExposureInfo exposureInfo, int eventType) {
                            notifyExposure(null, true, exposureInfo, eventType);
                        }
                    });
                }
            }
        });
        // Runs on every dismissal, including after an image click that already called
        // notifyClick, so the listener can get both onAdClicked and onAdClosed, and forceExpose
        // runs twice.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                notifyClose(null);
            }
        });
        View closeView = interstitialView.findViewById(R.id.jad_close);
        Logger2.debug("AnExpressInterstitialAd showAd");
        // Replaces the handler set in render, so once the ad is shown the close button dismisses
        // without checking the owner activity.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    closed = true;
                    dialog.dismiss();
                }
            }
        });
        // Replaces render's image handler with the same navigation logic, but uses the context
        // passed to show instead of the one passed to render.
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int clickAction = -1;
                AdMaterial adMaterial = getFirstAdMaterial();
                if (adMaterial != null && "1".equals(adMaterial.getActionType())) {
                    //点击后跳转且关闭
                    if (adSlot != null && adSlot.isDeepLinkEnabled() && !TextUtils.isEmpty(adMaterial.getDeepLink())) {
                        final String deepLink = transformString(adMaterial.getDeepLink());
                        final String h5Link = transformString(adMaterial.getLinkUrl());
                        boolean success = LinkUtils.tryOpenLink(activity, deepLink);
                        clickAction = 1;
                        if (!success) {
                            LinkUtils.openWebview(activity, h5Link);
                            clickAction = 0;
                        }
                    } else {
                        final String h5Link = transformString(adMaterial.getLinkUrl());
                        LinkUtils.openWebview(activity, h5Link);
                        clickAction = 0;
                    }
                }
                closed = false;
                notifyClick(null, clickAction);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(interstitialView);
        dialog.show();
        // Width and height come from the request's sizes in dp, converted to pixels by
        // DisplayUtils.dp2px and written back to the window after show.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DisplayUtils.dp2px(activity, adSlot.getWidth());
        attributes.height = DisplayUtils.dp2px(activity, adSlot.getHeight());
        dialog.getWindow().setAttributes(attributes);
    }

    public void preload(Context activity) {
        // Skips a null context and a finishing activity; any other context is accepted, including
        // one that is not an Activity.
        if (activity != null && !(activity instanceof Activity && ((Activity) activity).isFinishing())) {
            AdMaterial adMaterial = getFirstAdMaterial();
            if (adMaterial != null) {
                // Picks the image by the same rules as loadImage, so the preloaded URL is the same
                // one that render later loads.
                List<AdImage> adImgList = getImageList(adMaterial);
                if (adImgList != null && !adImgList.isEmpty()) {
                    AdImage image = adImgList.get(0);
                    if (image != null && !TextUtils.isEmpty(image.getUrl())) {
                        final String url = image.getUrl();
                        // Only fetches into Glide with the preset options. Nothing is shown or
                        // sent to the listener, so a failed preload goes unreported.
                        Glide.with(activity.getApplicationContext())
                                .load(url).apply(AdConfig.PRELOAD_OPTIONS)
                                .preload();
                    }
                }
            }
        }
    }

    /**
     * Reflects only the last dismissal path: true after the close button, and false after an image
     * click or before any dismissal.
     */
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void release() {
        // After this, show throws because the view is null, and listener calls become no-ops. The
        // dialog and tracker fields keep their values.
        adResponse = null;
        interstitialView = null;
        listener = null;
    }

    /**
     * A single image URL on the material takes precedence over its image list.
     */
    public List<AdImage> getImageList(AdMaterial adMaterial) {
        // Returns null for a null material. Otherwise a non-empty image URL yields a new
        // single-entry list with type "0", and an empty URL falls back to getImages, which may
        // itself be null or empty.
        List<AdImage> list;
        if (adMaterial != null) {
            String imageUrl = adMaterial.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                list = new ArrayList<>();
                AdImage image = new AdImage();
                image.setUrl(imageUrl);
                image.setType("0");
                list.add(image);
            } else {
                list = adMaterial.getImages();
            }
        } else {
            list = null;
        }
        return list;
    }

    public void notifyClose(View view) {
        // Calls forceExpose before telling the listener about the close. The tracker is only
        // initialised in the dialog's show callback.
        exposureTracker.forceExpose();
        if (listener != null) {
            listener.onAdClosed(view, null);
        }
    }

    public void notifyViewReady(View view) {
        if (listener != null) {
            listener.onAdViewReady(view, null);
        }
    }

    public void notifyClick(View view, int clickAction) {
        // As in notifyClose, the tracker's forced exposure runs before the listener hears of the
        // click.
        exposureTracker.forceExpose();
        if (listener != null) {
            listener.onAdClicked(view, null, clickAction);
        }
    }

    public void notifyExposure(View view, boolean isExposed, ExposureInfo exposureInfo, int eventType) {
        if (listener != null) {
            listener.onAdExposed(view, null, isExposed, exposureInfo, eventType);
        }
    }

    public void reportError(int code, String msg) {
        if (listener != null) {
            listener.onAdError(code, msg);
        }
    }

    /**
     * Walks the response, its ad data, the first ad item, that item's material group and its
     * material list. It returns the first material, or null as soon as any level is null or empty.
     */
    private AdMaterial getFirstAdMaterial() {
        return adResponse != null && adResponse.getAdData() != null &&
                adResponse.getAdData().getAdItems() != null && !adResponse.getAdData().getAdItems().isEmpty()
                && adResponse.getAdData().getAdItems().get(0).getAdMaterialGroup() != null &&
                adResponse.getAdData().getAdItems().get(0).getAdMaterialGroup().getMaterials() != null
                && !adResponse.getAdData().getAdItems().get(0).getAdMaterialGroup().getMaterials().isEmpty()
                ? adResponse.getAdData().getAdItems().get(0).getAdMaterialGroup().getMaterials().get(0) : null;

    }

}
