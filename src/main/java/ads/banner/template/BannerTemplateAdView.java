/*
 * Shows one banner ad laid out by a BannerAdTemplateType chosen for that ad. bindAd stores the ad
 * and the activity, inflates the template's layout (a variant when the ad uses app elements), and
 * initViews finds the children, binds clicks and fills in text from the ad. setImage then moves
 * through the worker pool back to the UI thread. There, TEMPLATE_2 fills a rounded, flipping
 * ViewFlipper and starts the download button's auto-play, while other templates load into one
 * picture view, before success is reported to the TemplateViewListener. The five-element privacy
 * and permission links open in WebViewActivity, and onInterceptTouchEvent keeps the touch record
 * sent with each banner click.
 */
package ads.banner.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.ad.track.AdParams;
import app.ad.layout.ActivityUtils;
import app.ad.layout.Logger2;
import app.ad.layout.ResourceUtils;
import app.ad.layout.RoundOutlineProvider;
import app.ad.layout.ThreadPools;
import app.ad.layout.ThreadUtils;
import app.ad.layout.ViewUtils;

import app.ads.sdk.internal.core.anim.AutoPlayerController;
import app.feedback.AdFeedbackReporter;
import com.jd.ad.sdk.util.DisplayUtils;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

public final class BannerTemplateAdView extends FrameLayout {

    public BaseAdInfo adInfo;
    /**
     * Chosen in bindAd by BannerAdTemplateType.typeOf. It decides the layout and, in setImage,
     * whether the flipper or the picture view shows the image.
     */
    public BannerAdTemplateType templateType;
    public ImageView pictureView;
    public TextView summaryView;
    public TextView downloadView;
    public TextView adMarkView;
    public ViewFlipper flipper;
    public ViewGroup bannerRoot;
    public ImageView closeView;
    public TemplateViewListener viewListener;
    public Context context;
    /**
     * Activity used to launch the web page; openWebPage does nothing once ActivityUtils reports it
     * gone.
     */
    public Activity activity;
    public ViewGroup rootView;
    public ImageView nextView;
    public int touchSlop = -1;
    /**
     * Touch record for the current gesture, replaced on each ACTION_DOWN and handed by reference
     * to onBannerClick.
     */
    public AdParams touchInfo = new AdParams();
    public long touchDownTime;
    public MimoTemplateFiveElementsView fiveElementsView;
    /**
     * Created by startAutoPlay on first use and reused after that; destroy stops it and sets it
     * back to null.
     */
    public AutoPlayerController autoPlayer;

    public BannerTemplateAdView(Context context) {
        this(context, null);
    }

    public BannerTemplateAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerTemplateAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Each listener reads touchInfo when the click happens, so it forwards the latest gesture
     * record with the clicked view.
     */
    private View.OnClickListener getBannerViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewListener != null) {
                    viewListener.onBannerClick(view, touchInfo);
                }
            }
        };
    }

    /**
     * The fields are set before inflating because initViews reads adInfo and templateType. An
     * empty or null image path reports failure at once; otherwise setImage reports success later
     * from the UI thread.
     */
    public void bindAd(Activity activity, BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        this.activity = activity;
        this.templateType = BannerAdTemplateType.typeOf(adInfo);
        this.rootView = (ViewGroup) ViewUtils.inflateView(this.context, this.templateType.getLayoutId(adInfo.isUseAppElements()), this);
        initViews();
        String imagePath = adInfo.getImgLocalPath();
        if (TextUtils.isEmpty(imagePath)) {
            notifyCreateViewFailed();
            return;
        }
        setImage(imagePath);
    }

    /**
     * The worker task only posts back to the UI thread. Glide fetches and decodes the file
     * asynchronously, so notifyCreateViewSuccess runs once the loads are queued, not once the
     * image appears.
     */
    private void setImage(String imagePath) {
        ThreadPools.workingScheduler.submit(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // TEMPLATE_2 puts two identical images in the flipper so it has two pages
                        // to alternate every 3000 ms; the flipper itself also carries the banner
                        // click.
                        if (templateType == BannerAdTemplateType.TEMPLATE_2) {
                            flipper.setOnClickListener(getBannerClickListener(BannerTemplateAdView.this));
                            // Clearing first keeps exactly two children if this runs more than
                            // once.
                            flipper.removeAllViews();
                            for (int count = 0; count < 2; count++) {
                                ImageView pictureView = new ImageView(getContext());
                                // Each image is cropped to fill the view; the default icon shows
                                // while loading and if loading fails.
                                Glide.with(getContext())
                                        .load(imagePath)
                                        .centerCrop()
                                        .error(ResourceUtils.getDrawableId("mimo_icon_default"))
                                        .placeholder(ResourceUtils.getDrawableId("mimo_icon_default"))
                                        .into(pictureView);
                                flipper.addView(pictureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            }
                            // Outline clipping exists only from API 21 on, so older devices keep
                            // square corners. The corner radius is 2.18 dp converted to pixels.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                flipper.setOutlineProvider(new RoundOutlineProvider(DisplayUtils.dp2px(getContext(), 2.18f)));
                                flipper.setClipToOutline(true);
                            }
                            flipper.setFlipInterval(3000);
                            flipper.startFlipping();
                            // The download button animation is started here only for TEMPLATE_2.
                            startAutoPlay();
                        } else {
                            // Other templates load the image into the single picture view and make
                            // that view clickable.
                            Glide.with(getContext()).load(imagePath).into(pictureView);
                            pictureView.setOnClickListener(getBannerClickListener(BannerTemplateAdView.this));
                        }
                        notifyCreateViewSuccess();
                    }
                });
            }
        });
    }

    // Restarts the download button animation
    public final void startAutoPlay() {
        // Without a download button there is nothing to animate. A running player is stopped
        // before it is retargeted and started, so a repeated call restarts the animation on the
        // same player.
        if (downloadView != null) {
            if (autoPlayer != null && autoPlayer.isRunning()) {
                autoPlayer.stop();
            }
            if (autoPlayer == null) {
                autoPlayer = new AutoPlayerController(false);
            }
            autoPlayer.setTarget(downloadView);
            autoPlayer.start();
        }
    }

    public final void bindClickListener(View view, View.OnClickListener onClickListener) {
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Does nothing for an empty uri or a gone activity. Otherwise it registers the ad with
     * AdFeedbackReporter under its id, then opens WebViewActivity with the id, the url as load_url
     * and the feedback config name, using FLAG_ACTIVITY_NEW_TASK. Any exception is logged and not
     * rethrown, so a failed launch does not escape the click handler.
     */
    public final void openWebPage(String uri) {
        try {
            if (!TextUtils.isEmpty(uri)) {
                if (!ActivityUtils.isActivityGone(activity)) {
                    AdFeedbackReporter.register(adInfo.getId(), adInfo);
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", adInfo.getId());
                    intent.putExtra("load_url", uri);
                    intent.putExtra("config", "mimosdk_adfeedback");
                    activity.startActivity(intent);
                    Logger2.info("BannerAdView", "startWebActivity");
                }
            }
        } catch (Exception e) {
            Logger2.error("BannerAdView", "showWebActivity", e);
        }
    }

    /**
     * Stops the flipping, clears the button animation, and stops and drops the auto-player so a
     * later startAutoPlay builds a new one.
     */
    public void destroy() {
        Logger2.debug("BannerAdView", "destroy");
        if (this.flipper != null) {
            this.flipper.stopFlipping();
        }
        if (this.downloadView != null) {
            this.downloadView.clearAnimation();
        }
        if (this.autoPlayer != null) {
            this.autoPlayer.stop();
            this.autoPlayer = null;
        }
    }

    /**
     * Looks up the views of every template in rootView; each bind and text step below checks for
     * null. Texts come from adInfo, so bindAd must set it first. Here the flipper is looked up as
     * a picture click area.
     */
    public final void initViews() {
        this.summaryView = (TextView) ViewUtils.findViewWithClickArea(this.rootView,
                ResourceUtils.getViewId("mimo_banner_view_summary"), ClickAreaType.TYPE_SUMMARY);
        this.flipper = (ViewFlipper) ViewUtils.findViewWithClickArea(this.rootView,
                ResourceUtils.getViewId("mimo_banner_view_flipper"), ClickAreaType.TYPE_PICTURE);
        this.downloadView = (TextView) ViewUtils.findViewWithClickArea(this.rootView,
                ResourceUtils.getViewId("mimo_banner_download_tv"), ClickAreaType.TYPE_BUTTON);
        this.pictureView = (ImageView) ViewUtils.findViewWithClickArea(this.rootView,
                ResourceUtils.getViewId("mimo_banner_view_image"), ClickAreaType.TYPE_PICTURE);
        this.bannerRoot = (ViewGroup) ViewUtils.findViewWithClickArea(this.rootView,
                ResourceUtils.getViewId("mimo_banner_root"), ClickAreaType.TYPE_OTHER);
        this.adMarkView = (TextView) ViewUtils.findViewWithClickArea(this.rootView,
                ResourceUtils.getViewId("mimo_banner_view_ad_mark"), ClickAreaType.TYPE_ADMARK);
        this.closeView = (ImageView) ViewUtils.findView(this.rootView,
                ResourceUtils.getViewId("mimo_banner_view_close"));
        this.nextView = (ImageView) ViewUtils.findViewWithClickArea(this.rootView,
                ResourceUtils.getViewId("mimo_banner_ad_next"), ClickAreaType.TYPE_FORWARD);
        this.fiveElementsView = (MimoTemplateFiveElementsView) ViewUtils.findViewWithClickArea(this.rootView,
                ResourceUtils.getViewId("mimo_template_five_elements"), ClickAreaType.TYPE_OTHER);
        // Close clicks call onCloseClicked; every other bound view reports onBannerClick with the
        // touch record.
        bindClickListener(summaryView, getBannerViewClickListener());
        bindClickListener(downloadView, getBannerViewClickListener());
        bindClickListener(bannerRoot, getBannerViewClickListener());
        bindClickListener(adMarkView, getBannerViewClickListener());
        bindClickListener(nextView, getBannerViewClickListener());
        bindClickListener(closeView, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewListener != null) {
                    viewListener.onCloseClicked();
                }
            }
        });
        if (downloadView != null) {
            downloadView.setText(adInfo.getBannerText());
        }
        if (adMarkView != null) {
            adMarkView.setText(adInfo.getAdMarkSpannable());
        }
        if (summaryView != null) {
            summaryView.setText(adInfo.getSummary());
        }
        // Fills the app name, developer, version, privacy and permission entries. The text colour
        // and shadow come from the template type, and both privacy and permission taps open their
        // url through openWebPage.
        if (fiveElementsView != null) {
            fiveElementsView.setTextColor(templateType.getFiveElementsTextColor());
            this.fiveElementsView.bindData(this.adInfo.getAppName(), this.adInfo.getAppDeveloper(), this.adInfo.getAppVersion(), this.adInfo.getAppPrivacy(),
                    this.adInfo.getAppPermission(), true, this.templateType.isFiveElementsHasShadowLayer());
            this.fiveElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.OnItemClickListener() {
                @Override
                public void onPrivacyClick(View view, String url) {
                    openWebPage(url);
                }

                @Override
                public void onPermissionClick(View view, String url) {
                    openWebPage(url);
                }
            });
        }
    }

    public void notifyCreateViewFailed() {
        Logger2.error("BannerAdView", "notifyCreateViewFailed");
        if (this.viewListener != null) {
            this.viewListener.onCreateViewFailed();
        }
    }

    /**
     * Made visible first, then the listener is told.
     */
    public void notifyCreateViewSuccess() {
        Logger2.debug("BannerAdView", "notifyCreateViewSuccess");
        setVisibility(VISIBLE);
        if (this.viewListener != null) {
            this.viewListener.onCreateViewSuccess(this);
        }
    }

    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }

    // Records the touch coordinates and, for a tap, the view's screen position for click reporting
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        // A down starts a new record that replaces the old one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownTime = System.currentTimeMillis();
            this.touchInfo = new AdParams();
            this.touchInfo.downX = (int) event.getX();
            this.touchInfo.downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.touchInfo.upX = (int) event.getX();
            this.touchInfo.upY = (int) event.getY();
            this.touchInfo.viewWidth = getWidth();
            this.touchInfo.viewHeight = getHeight();
            float absX = Math.abs(this.touchInfo.upX - this.touchInfo.downX);
            float absY = Math.abs(this.touchInfo.upY - this.touchInfo.downY);
            float pressTime = Math.abs(System.currentTimeMillis() - this.touchDownTime);
            if (absX < this.touchSlop && absY < this.touchSlop && pressTime < ViewConfiguration.getTapTimeout()) {
                int[] location = new int[2];
                getLocationOnScreen(location);
                this.touchInfo.screenX = location[0];
                this.touchInfo.screenY = location[1];
            }
        }
        // Returns FrameLayout's decision unchanged; this method only records the touch.
        return super.onInterceptTouchEvent(event);
    }

    public void setViewListener(TemplateViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public TextView getDownLoadView() {
        return downloadView;
    }

    /**
     * These static accessors give other code access to a banner's fields and methods through the
     * instance passed in.
     */
    public static TemplateViewListener getViewListener(BannerTemplateAdView banner) {
        return banner.viewListener;
    }

    public static void openWebPageFrom(BannerTemplateAdView banner, String uri) {
        banner.openWebPage(uri);
    }

    public static BannerAdTemplateType getTemplateType(BannerTemplateAdView banner) {
        return banner.templateType;
    }

    public static View.OnClickListener getBannerClickListener(BannerTemplateAdView banner) {
        return banner.getBannerViewClickListener();
    }

    public static ViewFlipper getFlipper(BannerTemplateAdView banner) {
        return banner.flipper;
    }

    public static void invokeStartAutoPlay(BannerTemplateAdView banner) {
        banner.startAutoPlay();
    }

    public static ImageView getPictureView(BannerTemplateAdView banner) {
        return banner.pictureView;
    }

    public static AdParams getTouchInfo(BannerTemplateAdView banner) {
        return banner.touchInfo;
    }

    /**
     * Close and banner clicks come from view click listeners. onCreateViewFailed comes directly
     * from bindAd on an empty path, and onCreateViewSuccess comes from the UI thread after
     * setImage.
     */
    public interface TemplateViewListener {

        void onCloseClicked();

        void onBannerClick(View view, AdParams adParams);

        void onCreateViewSuccess(BannerTemplateAdView bannerAdView);

        void onCreateViewFailed();
    }
}
