/*
 * Builds and runs a splash advertisement from a fetched ad response and its request settings. The
 * caller inflates the layout with createAdView and passes it to setAdView. It may call
 * preloadDrawable early, then calls renderAd and attachAdView to size the view, wire the skip
 * button, the click area and exposure tracking, and show the first image of the first material.
 * Every outcome (shown, clicked, skipped, exposed or failed) goes to the single listener set with
 * setListener, and failures are also sent to EventReporter with a numeric code.
 */
package com.jd.ad.sdk.splash;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.core.express.splash.JadRectangleSkipView;
import com.jd.ad.sdk.bean.AdConfig;
import com.jd.ad.sdk.bean.AdImage;
import com.jd.ad.sdk.bean.AdMaterial;
import com.jd.ad.sdk.bean.AdResponse;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jd.ad.sdk.exposure.ExposureTracker;
import com.bumptech.glide.Glide;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.model.ExposureInfo;
import com.jd.ad.sdk.report.EventReporter;
import com.jd.ad.sdk.config.AppConfig;
import com.bumptech.glide.request.target.CustomTarget;
import com.jd.ad.sdk.template.AdDataHelper;
import com.bumptech.glide.request.transition.Transition;
import com.jd.ad.sdk.util.DisplayUtils;
import com.jd.ad.sdk.util.LinkUtils;
import app.ad.layout.Logger2;
import app.ad.layout.ThreadPools;
import app.ad.layout.ThreadUtils;
import com.xiaomi.ad.mediation.mimonew.R;

import java.util.List;

/**
 * 开屏广告 View
 */
public class SplashAdView extends AdDataHelper implements SplashAd {

    /**
     * Ordinal of the click-area layout that setupClickArea actually applied. It stays 0 until
     * renderAd runs and is never left at DEFAULT's 0 afterwards, because the default branch
     * records ONLY_TEXT_CLICK (2).
     */
    public int clickAreaTypeValue;

    /**
     * Receiver of every notify method; each one checks it for null, so events raised before
     * setListener are dropped.
     */
    public SplashAd.Listener listener;
    /**
     * Initialised only when the ad view attaches to a window, while clicks and skip-button taps
     * call forceExpose on it directly.
     */
    public ExposureTracker exposureTracker = new ExposureTracker();

    /**
     * Supplies the slot id, dp size, skip duration, click-area type and deep-link flag. renderAd
     * and loadAdImage dereference it without a check, so it must not be null.
     */
    public AdRequest adInfo;

    /**
     * Must be set through setAdView, usually with the createAdView result, before renderAd or
     * attachAdView. renderAd reports 20023 and attachAdView throws when it is null.
     */
    public View adView;

    /**
     * Image fetched by preloadDrawable; when non-null, loadAdImage shows it at once instead of
     * starting a Glide load.
     */
    public Drawable adDrawable;


    /**
     * View that carries the click listener: the inflated overlay for ONLY_TEXT_CLICK and DEFAULT,
     * otherwise the whole ad view.
     */
    public View clickAreaView;

    public SplashAdView(AdResponse adResult, AdRequest adRequest) {
        super(adResult);
        this.adInfo = adRequest;
    }

    /**
     * Opens the first material's link on a tap. When the request enables deep links, the click
     * type is "1" and a deep link exists, it tries the deep link and falls back to a web view of
     * the click URL. In that case the result is 1 only if the deep link opened. Otherwise, with
     * click type "1" and a click URL, it opens the web view with result 0. Any other material does
     * nothing and sends no click event.
     */
    private void setupClickListener(final Context context, final View view, final View skipView) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int linkResult = 0;

                AdMaterial group = AdDataHelper.getFirstAdGroup(adResponse);
                // removeCallbacks(null) drops the skip view's pending countdown tick, so the
                // countdown stops once the user taps the ad.
                skipView.removeCallbacks(null);
                if (adInfo != null && adInfo.isDeepLinkEnabled() && group != null && "1".equals(group.getClickType()) && !TextUtils.isEmpty(group.getDeepLink())) {
                    String text = transformString(group.getDeepLink());
                    String value = transformString(group.getClickUrl());
                    if (LinkUtils.tryOpenLink(context, text)) {
                        linkResult = 1;
                    } else {
                        LinkUtils.openWebview(context, value);
                    }

                    // The click is reported even when the deep link failed and the web view was
                    // used; linkResult tells the two cases apart.
                    notifyClick(linkResult);
                    // Returning here keeps the web-view branch below from opening a second page.
                    return;
                }
                if (group != null && "1".equals(group.getClickType()) && !TextUtils.isEmpty(group.getClickUrl())) {
                    final String value = transformString(group.getClickUrl());
                    LinkUtils.openWebview(context, value);
                    notifyClick(linkResult);
                }
            }
        });
    }

    /**
     * Puts the first image of the first material into imageView and fires onAdShown for view once
     * it is set. A preloaded drawable is used synchronously. Otherwise it checks the material,
     * reporting 20025 when the material is missing and 20026 when there is no usable image, then
     * loads the URL with Glide and reports 20027 if the load fails. Each failure goes to both the
     * listener and EventReporter, and no onAdShown follows it.
     */
    private void loadAdImage(Context context, final ImageView imageView, final View view) {
        final String adCode = adInfo.getSlotId();
        if (this.adDrawable != null) {
            imageView.setImageDrawable(this.adDrawable);
            notifyShow(view);
            return;
        }
        if (AdDataHelper.getFirstAdGroup(adResponse) == null) {
            notifyError(20025, "ad adm is null");
            EventReporter.report(adCode, EventReporter.EVENT_TYPE_SPLASH, 20025, "ad adm is null");
            return;
        }
        List<AdImage> items = AdDataHelper.getAdItems(AdDataHelper.getFirstAdGroup(adResponse));
        if (items == null || items.isEmpty()) {
            notifyError(20026, "ad image is null");
            EventReporter.report(adCode, EventReporter.EVENT_TYPE_SPLASH, 20026, buildRequestJson(adInfo));
            return;
        }
        AdImage item = items.get(0);
        // An item with no image URL is reported like an empty item list.
        if (item == null || TextUtils.isEmpty(item.getImageUrl())) {
            notifyError(20026, "ad image is null");
            EventReporter.report(adCode, EventReporter.EVENT_TYPE_SPLASH, 20026, buildRequestJson(adInfo));
            return;
        }

        // The application context ties the Glide request to the application lifecycle rather than
        // an activity.
        Glide.with(context.getApplicationContext()).load(item.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadFailed(Drawable drawable) {
                super.onLoadFailed(drawable);
                Logger2.debug("[load] AnExpressSplashAd Resource onLoadFailed");
                notifyError(20027, "ad image load failed");
                EventReporter.report(adInfo.getSlotId(), EventReporter.EVENT_TYPE_SPLASH, 20027, buildRequestJson(adInfo));
            }

            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> resourceTransition) {
                // onAdShown is sent only after the loaded drawable is set on the image view, not
                // when the request starts.
                imageView.setImageDrawable(drawable);
                notifyShow(view);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {
            }
        });
    }

    /**
     * Full-width, content-height params for a click-area overlay; each call returns a new
     * instance, so each overlay gets its own.
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Maps the app-wide config value 1–4 to the matching type. A missing config or any other
     * value, such as 0 or 7, yields DEFAULT.
     */
    private ClickAreaType getConfigClickAreaType() {
        AdConfig config = AppConfig.getConfig();
        ClickAreaType type = ClickAreaType.DEFAULT;
        if (config == null) {
            type = ClickAreaType.DEFAULT;
            Logger2.debug("no config for splash ad");
        } else {
            int configType = config.getSplashClickAreaType();
            if (configType == 1) {
                type = ClickAreaType.ONLY_TEXT;
            } else if (configType == 2) {
                type = ClickAreaType.ONLY_TEXT_CLICK;
            } else if (configType == 3) {
                type = ClickAreaType.NORMAL;
            } else if (configType == 4) {
                type = ClickAreaType.SHOW_TEXT_MASK;
            }
        }
        return type;
    }

    /**
     * The request's own value wins when it is 1–4, and any other value defers to the app config.
     * For example, request 0 with config 3 gives NORMAL, while request 2 gives ONLY_TEXT_CLICK
     * whatever the config says.
     */
    private ClickAreaType getClickAreaType() {
        int requestType = adInfo.getClickAreaType();
        if (requestType == 1) {
            return ClickAreaType.ONLY_TEXT;
        }
        if (requestType == 2) {
            return ClickAreaType.ONLY_TEXT_CLICK;
        }
        if (requestType == 3) {
            return ClickAreaType.NORMAL;
        }
        if (requestType == 4) {
            return ClickAreaType.SHOW_TEXT_MASK;
        }
        return getConfigClickAreaType();
    }

    /**
     * Forces the tracker's exposure before telling the listener. The second argument is a fixed 1,
     * and clickResult is 1 after an opened deep link, else 0.
     */
    public void notifyClick(int clickResult) {
        this.exposureTracker.forceExpose();
        if (this.listener != null) {
            this.listener.onAdClicked(getAdView(), 1, clickResult);
        }
    }


    /**
     * Informs the listener only; callers send the same code to EventReporter themselves.
     */
    public void notifyError(int code, String message) {
        if (this.listener != null) {
            this.listener.onError(code, message);
        }
    }


    /**
     * Must run after setAdView. It stops with 20024 when there is no response and 20023 when there
     * is no view. It then sizes the view, starts the skip button with the request's duration and
     * registers attach and detach hooks. Attaching starts the countdown and the exposure tracker,
     * so both begin only once the view is in a window. The click area is set up before the image
     * loads, so it is already wired when a preloaded drawable makes onAdShown fire synchronously.
     */
    @Override
    public void renderAd(final Context context) {
        final String adCode = adInfo.getSlotId();
        if (adResponse == null) {
            notifyError(20024, "ad result data is null");
            EventReporter.report(adCode, EventReporter.EVENT_TYPE_SPLASH, 20024, "ad result data is null");
            return;
        }
        final View adView = this.adView;
        if (adView == null) {
            notifyError(20023, "ad view is null");
            EventReporter.report(adCode, EventReporter.EVENT_TYPE_SPLASH, 20023, "ad view is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        // The request gives width and height in dp; dp2px turns them into pixels for this screen.
        int width = DisplayUtils.dp2px(context, adInfo.getWidth());
        int height = DisplayUtils.dp2px(context, adInfo.getHeight());
        // A view inflated with a null parent has no layout params, so new FrameLayout params are
        // made; otherwise the existing ones are resized in place.
        if (layoutParams == null) {

            adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else if (adInfo != null) {

            layoutParams.height = height;
            layoutParams.width = width;
            adView.setLayoutParams(layoutParams);
        }
        final JadRectangleSkipView jadRectangleSkipView = adView.findViewById(R.id.jad_splash_skip_btn);
        // A tap on the skip button is reported as onSkipButtonClick and the countdown's end as
        // onAdSkipped; both then call removeCallbacks(null) on the skip view.
        jadRectangleSkipView.init(adInfo.getSkipDuration(), new JadRectangleSkipView.OnSkipListener() {
            @Override
            public void onClick(View view) {
                notifySkipButtonClick(view);
                jadRectangleSkipView.removeCallbacks(null);
            }

            @Override
            public void onSkip(View view) {
                notifySkip();
                jadRectangleSkipView.removeCallbacks(null);
            }
        });
        ImageView imageView = adView.findViewById(R.id.jad_splash_image);
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Dispatched to a background executor; startCountdown then posts the actual start
                // back to the UI thread.
                ThreadPools.backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        startCountdown();
                    }
                });

                // Tracking is set up on each attach. Its callbacks report state 0 on visible, 3 on
                // invisible and the tracker's own exposure type on a real exposure.
                if (adResponse != null) {
                    exposureTracker.init(adResponse.getResponseId(), SdkConfig.AdType.SPLASH.getCode(), adView, new ExposureTracker.ExposureListener() {
                        @Override
                        public void onVisible(ExposureInfo exposureTrackInfo) {
                            notifyExposure(adView, false, exposureTrackInfo, 0);
                        }

                        @Override
                        public void onInvisible(ExposureInfo exposureTrackInfo) {
                            notifyExposure(adView, false, exposureTrackInfo, 3);
                        }

                        @Override
                        public void onExpose(long delta, ExposureInfo exposureTrackInfo, int exposureType) {
                            notifyExposure(adView, true, exposureTrackInfo, exposureType);
                        }
                    });
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

                if (jadRectangleSkipView != null) {
                    jadRectangleSkipView.removeCallbacks(null);
                }
            }
        });


        setupClickArea(context, adView, jadRectangleSkipView, imageView);

        loadAdImage(context, imageView, adView);
    }

    @Override
    public AdRequest getAdInfo() {
        return adInfo;
    }

    /**
     * Called from the attach hook on a background thread. The skip view is started through
     * runOnUiThread because Android views must be touched on the UI thread. Does nothing when
     * there is no ad view or it has no skip button.
     */
    @Override
    public void startCountdown() {
        if (adView != null) {
            final JadRectangleSkipView jadRectangleSkipView = adView.findViewById(R.id.jad_splash_skip_btn);
            if (jadRectangleSkipView != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jadRectangleSkipView != null) {
                            jadRectangleSkipView.start();
                        }
                    }
                });
            }
        }
    }

    @Override
    public View getAdView() {
        return this.adView;
    }

    @Override
    public void setAdView(View view) {
        this.adView = view;
    }

    @Override
    public void setListener(SplashAd.Listener listener) {
        this.listener = listener;
    }

    /**
     * Only inflates the layout without a parent and does not store it; the result must be passed
     * to setAdView.
     */
    @Override
    public View createAdView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.jad_splash_layout, null);
    }

    /**
     * Empties viewGroup and detaches the ad view from any previous parent, since a view can have
     * only one parent and addView would otherwise throw; then it adds the view. Exceptions raised
     * here are reported with code 20034 and no slot, then rethrown.
     */
    @Override
    public void attachAdView(Context context, ViewGroup viewGroup) throws Throwable {
        try {
            if (getAdView() == null) {
                throw new Throwable("ad view is null");
            }
            viewGroup.removeAllViews();

            if (getAdView().getParent() instanceof ViewGroup) {
                ((ViewGroup) getAdView().getParent()).removeView(getAdView());
            }

            viewGroup.addView(getAdView());
        } catch (Exception e) {
            EventReporter.report(EventReporter.SLOT_ID_NONE,
                    EventReporter.EVENT_TYPE_NONE,
                    20034,
                    e.getMessage());
            throw e;
        }
    }

    /**
     * Like notifyClick, a skip-button tap forces the exposure before the listener hears of it.
     */
    public void notifySkipButtonClick(View view) {
        this.exposureTracker.forceExpose();
        if (this.listener != null) {
            this.listener.onSkipButtonClick(view);
        }
    }


    public void notifyShow(View view) {
        if (this.listener != null) {
            this.listener.onAdShown(view);
        }
    }

    /**
     * Starts an early Glide fetch of the same first image so loadAdImage can show it without
     * waiting. The previous drawable is dropped first, so a stale image is never reused. If the
     * context, material or URL is missing it just returns, and loadAdImage later loads the image
     * itself. Load failures are silent here, and DATA caching keeps the source bytes on disk. If
     * renderAd runs before the fetch finishes, adDrawable is still null and loadAdImage starts its
     * own load.
     */
    public void preloadDrawable(Context context) {
        if (this.adDrawable != null) {

            this.adDrawable = null;
        }
        if (context == null || AdDataHelper.getFirstAdGroup(adResponse) == null) {
            return;
        }
        List<AdImage> items = AdDataHelper.getAdItems(AdDataHelper.getFirstAdGroup(adResponse));
        if (items == null || items.isEmpty()) {
            return;
        }
        AdImage item = items.get(0);
        if (item == null || TextUtils.isEmpty(item.getImageUrl())) {
            return;
        }

        final CustomTarget<Drawable> imageTarget = new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(Drawable drawable) {

            }

            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> resourceTransition) {
                setDrawable(SplashAdView.this, drawable);
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                super.onLoadFailed(drawable);
            }
        };
        Glide.with(context.getApplicationContext()).load(item.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageTarget);
    }

    /**
     * Returns the ordinal recorded by setupClickArea, which is 0 before renderAd.
     */
    public int getClickAreaTypeValue() {
        return clickAreaTypeValue;
    }

    public View getClickAreaView() {
        return clickAreaView;
    }

    /**
     * Forwards to the listener with a fixed 1 as the second argument. state is 0, 3 or the
     * tracker's exposure type, as chosen in renderAd.
     */
    public void notifyExposure(View view, boolean exposed, ExposureInfo info, int state) {
        if (this.listener != null) {
            this.listener.onExposure(view, 1, exposed, info, state);
        }
    }

    public void notifySkip() {
        if (this.listener != null) {
            this.listener.onAdSkipped();
        }
    }

    /**
     * Picks the click area from getClickAreaType, records it in clickAreaView and
     * clickAreaTypeValue, and attaches the link handler there. NORMAL hides the overlay container
     * and makes the whole ad view clickable. ONLY_TEXT and SHOW_TEXT_MASK add an overlay but still
     * make the whole view clickable. ONLY_TEXT_CLICK and DEFAULT put the listener on the inflated
     * overlay only.
     */
    private void setupClickArea(final Context context, final View view, final View skipView, final ImageView imageView) {
        FrameLayout frameLayout = view.findViewById(R.id.jad_splash_click_area_container);
        final LayoutInflater inflater = LayoutInflater.from(context);
        ClickAreaType clickAreaType = getClickAreaType();
        Logger2.debug("areaType:" + clickAreaType);
        switch (clickAreaType) {
            case ONLY_TEXT_CLICK:
            default: {
                View inflate = inflater.inflate(R.layout.jad_splash_click_area_type2, null);
                // Consuming every touch on the image keeps taps on the picture from acting as
                // clicks, so only the overlay opens the link.
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                frameLayout.addView(inflate, createLayoutParams());
                frameLayout.setVisibility(View.VISIBLE);
                setupClickListener(context, inflate, skipView);
                clickAreaView = inflate;
                // DEFAULT also lands here and is recorded as ONLY_TEXT_CLICK (2).
                clickAreaTypeValue = ClickAreaType.ONLY_TEXT_CLICK.ordinal();
                break;

            }
            case NORMAL: {
                frameLayout.setVisibility(View.GONE);
                setupClickListener(context, view, skipView);
                clickAreaView = view;
                clickAreaTypeValue = ClickAreaType.NORMAL.ordinal();
                break;
            }
            case ONLY_TEXT: {
                frameLayout.addView(inflater.inflate(R.layout.jad_splash_click_area_type1, null), createLayoutParams());
                frameLayout.setVisibility(View.VISIBLE);
                setupClickListener(context, view, skipView);
                clickAreaView = view;
                clickAreaTypeValue = ClickAreaType.ONLY_TEXT.ordinal();
                break;
            }
            case SHOW_TEXT_MASK: {
                frameLayout.addView(inflater.inflate(R.layout.jad_splash_click_area_type2, null), createLayoutParams());
                frameLayout.setVisibility(View.VISIBLE);
                setupClickListener(context, view, skipView);
                clickAreaView = view;
                clickAreaTypeValue = ClickAreaType.SHOW_TEXT_MASK.ordinal();
                break;
            }
        }
    }

    /**
     * Static setter called from the anonymous Glide target in preloadDrawable to store the fetched
     * image.
     */
    private static void setDrawable(SplashAdView splashAdView, Drawable drawable) {
        splashAdView.adDrawable = drawable;
    }

    /**
     * Ordinals 1–4 match the numeric codes read from the request and the app config. DEFAULT (0)
     * means neither gave a known code, and it renders like ONLY_TEXT_CLICK.
     */
    public enum ClickAreaType {
        DEFAULT,
        ONLY_TEXT,
        ONLY_TEXT_CLICK,
        NORMAL,
        SHOW_TEXT_MASK;
    }
}
