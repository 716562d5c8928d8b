/*
 * Puts an interstitial over an activity and reports what happens to it. show stores the activity,
 * ad and listener in fields, builds the view through createView (which subclasses override), adds
 * it full-size on top of the activity's content, and then reports a VIEW event and onAdShow.
 * Clicks go through clickHandler.canClick before the CLICK event and the listener call. close
 * reports CLOSE, takes the view off through destroy, and then tells the listener. Any runtime
 * failure during show is logged and reported as onRenderFail with error 3001 instead of being
 * thrown.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import ad.click.ClickActionHandler;
import app.ad.layout.AdViewLayouts;
import app.ad.layout.AppContext;
import app.ad.layout.Logger2;
import app.ad.layout.ResourceUtils;
import app.ad.layout.ViewUtils;
import app.ad.track.BaseAdTracker;
import app.feedback.AdFeedbackReporter;

/**
 * Shows an interstitial over an activity in the layout of its screen style (the ad's image and a
 * close button), and reports its show, clicks and close.
 */
public class InterstitialUIController {
    private static final String TAG = "InterstitialUIController";
    /**
     * Created with the application context when the controller is built, and shared with
     * clickHandler so clicks and direct events go to the same tracker.
     */
    protected final BaseAdTracker<BaseAdInfo> tracker = new BaseAdTracker<>(AppContext.getContext(), "mimosdk_adfeedback");
    protected final ClickActionHandler<BaseAdInfo> clickHandler = new ClickActionHandler<>(AppContext.getContext(), tracker);
    protected Activity activity;
    protected BaseAdInfo adInfo;
    protected InterstitialAd.InterstitialAdInteractionListener listener;
    /**
     * The view added by show; null before show and after destroy.
     */
    private View adView;

    /**
     * The fields are set before the try, so createView (in a subclass too) can read them and the
     * catch can still reach the listener.
     */
    public void show(Activity activity, BaseAdInfo adInfo, InterstitialAd.InterstitialAdInteractionListener listener) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.listener = listener;
        try {
            // Thrown so that a missing activity or ad is reported through the same onRenderFail
            // path as a failed inflate.
            if (activity == null || adInfo == null) {
                throw new IllegalStateException("no activity or no ad");
            }
            adView = createView();
            // addContentView stacks the ad over the existing content instead of replacing it;
            // destroy later removes only this view.
            activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Reached only after the view is attached, so a failure in createView or
            // addContentView skips both the VIEW event and onAdShow.
            tracker.track(AdEvent.VIEW, adInfo);
            if (listener != null) {
                listener.onAdShow();
            }
        } catch (RuntimeException e) {
            Logger2.error(TAG, "show failed", e);
            if (listener != null) {
                listener.onRenderFail(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
            }
        }
    }

    /** The ad's view: the layout of its screen style with its image and close button. */
    protected View createView() {
        // The layout is chosen by the ad's templateType.
        View view = ViewUtils.inflateView(activity, AdViewLayouts.getInterstitialLayoutId(adInfo.getTemplateType()));
        // Tagging the image with TYPE_PICTURE lets click read the area back from the view.
        ImageView image = ViewUtils.findViewWithClickArea(view, ResourceUtils.getId("mimo_interstitial_image"), ClickAreaType.TYPE_PICTURE);
        image.setImageBitmap(BitmapFactory.decodeFile(adInfo.getImgLocalPath()));
        image.setOnClickListener(this::click);
        ViewUtils.findView(view, ResourceUtils.getId("mimo_interstitial_close")).setOnClickListener(v -> close());
        return view;
    }

    protected void click(View view) {
        // A null view gives a null area, and canClick decides what that means.
        ClickAreaType area = view == null ? null : ViewUtils.getClickAreaType(view);
        // When canClick refuses, nothing is tracked and the listener hears nothing.
        if (clickHandler.canClick(adInfo, area)) {
            tracker.track(AdEvent.CLICK, adInfo);
            clickHandler.onAdClick(adInfo, area);
            if (listener != null) {
                listener.onAdClick();
            }
        }
    }

    /**
     * Stores the ad in AdFeedbackReporter under its id because the page receives only the "id"
     * extra; this is the same store the reward page reads by id.
     */
    protected void openPage(String url) {
        AdFeedbackReporter.put(adInfo.getId(), adInfo);
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("id", adInfo.getId())
                .putExtra("load_url", url));
    }

    protected void close() {
        tracker.track(AdEvent.CLOSE, adInfo);
        // destroy runs before onAdClosed, so the view is already gone when the listener reacts.
        destroy();
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    /** Takes the ad's view off the activity. */
    public void destroy() {
        // Removes the view only while it is still attached; nulling adView makes a later call skip
        // the removal.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
        clickHandler.destroy();
    }
}
