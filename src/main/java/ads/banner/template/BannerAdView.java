/*
 * Shows one banner ad inside a FrameLayout. setAdInfo picks a layout from the ad's template type
 * and inflates it into this view, and initViews finds the child views. The ad's local image is
 * then decoded on ThreadPools.workingScheduler by BitmapLoadTask, which hands the bitmap to
 * BitmapDisplayTask on the UI thread to fill the views and report success or failure to the
 * ViewListener. The "bata" layout shows the picture in a single ImageView; the other layouts put
 * it in a ViewFlipper beside a summary and a download button, then run the C, D and E refresh
 * steps. onInterceptTouchEvent keeps the touch record that each banner click passes to the
 * listener.
 */
package ads.banner.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.ad.track.AdParams;
import app.ad.layout.AdViewLayouts;
import app.ad.layout.AppContext;
import app.ad.layout.Logger2;
import app.ad.layout.ResourceUtils;
import app.ad.layout.ThreadPools;
import app.ad.layout.ThreadUtils;
import app.ad.layout.ViewUtils;

import app.ads.sdk.internal.core.utils.bitmap.BitmapOptions;
import com.jd.ad.sdk.util.DisplayUtils;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public final class BannerAdView extends FrameLayout {

    /**
     * The ad being shown, set by setAdInfo. isTemplateE, updateDownloadButton and the display task
     * all read it, so they need setAdInfo to have run first.
     */
    public BaseAdInfo adInfo;
    /**
     * Layout resource id chosen in setAdInfo. The isTemplate checks compare it with layout ids
     * looked up by name; it is 0 until an ad is set.
     */
    public int templateType = 0;
    public ImageView pictureView;
    public TextView summaryView;
    public TextView downloadView;
    public TextView adMarkView;
    public ViewFlipper flipper;
    public ViewGroup bannerRoot;
    public ImageView closeView;
    /**
     * Receives close, click and create-result callbacks. Every call site checks it for null, so it
     * may be left unset.
     */
    public ViewListener viewListener;
    public Context context;
    /**
     * The view returned by inflating the chosen layout into this banner; every child lookup
     * searches under it.
     */
    public ViewGroup rootView;
    public ImageView nextView;
    /**
     * Scaled touch slop in pixels, fetched on the first intercepted event; -1 means it has not
     * been fetched yet.
     */
    public int touchSlop = -1;
    public ImageView borderView;
    /**
     * Touch record for the current gesture. It is replaced on each ACTION_DOWN and handed by
     * reference to onBannerClick, so the listener gets the record of the gesture that produced the
     * click.
     */
    public AdParams touchInfo = new AdParams();
    /**
     * Wall-clock time of the last ACTION_DOWN, used on ACTION_UP to measure how long the press
     * lasted.
     */
    public long touchDownTime;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Builds a new listener on each call. Each one reads touchInfo when the click happens, not
     * when the listener is created, so it always forwards the latest gesture record with the
     * clicked view.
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
     * Runs on the UI thread with the decoded bitmap; a null bitmap (decoding failed) reports
     * failure instead.
     */
    private class BitmapDisplayTask implements Runnable {

        private final Bitmap bitmap;

        /**
         * The load task that produced the bitmap; its adView is the banner these views belong to.
         */
        private final BannerAdView.BitmapLoadTask owner;

        BitmapDisplayTask(BannerAdView.BitmapLoadTask loadTask, Bitmap bitmap) {
            this.owner = loadTask;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            if (this.bitmap == null) {
                this.owner.adView.notifyCreateViewFailed();
                return;
            }
            // Non-bata layouts fill the flipper with two ImageViews showing the same bitmap, so
            // the flipper has two pages to alternate between.
            if (!checkTemplateBata(this.owner.adView)) {
                Logger2.debug("BannerAdView", "isBannerA");
                // Clearing first keeps the flipper at exactly two children if this task runs more
                // than once.
                getFlipper(this.owner.adView).removeAllViews();
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = (ImageView) ViewUtils.inflateView(getBannerContext(this.owner.adView), ResourceUtils.getLayoutId("mimo_banner_template_item_image"), ClickAreaType.TYPE_PICTURE);
                    imageView.setImageBitmap(bitmap);
                    imageView.setOnClickListener(getBannerClickListener(this.owner.adView));
                    getFlipper(this.owner.adView).addView(imageView);
                }
                // Pages change every 3000 ms once startFlipping begins the cycle; destroy stops
                // it.
                getFlipper(this.owner.adView).setFlipInterval(3000);
                getFlipper(this.owner.adView).startFlipping();
                getAdMarkView(this.owner.adView).setText(getAdInfo(this.owner.adView).getAdMark());
                // The summary text colour follows the system dark-mode setting and is resolved by
                // colour resource name.
                getSummaryView(this.owner.adView).setTextColor(this.owner.adView.getResources().getColor(
                        ResourceUtils.getColorId(DisplayUtils.isDarkMode(this.owner.adView.getContext()) ? "mimo_adBlack_dark_mode" : "mimo_adBlack")));
                getSummaryView(this.owner.adView).setText(getAdInfo(this.owner.adView).getSummary());
                // Each refresh checks its own template and returns without change when it does not
                // match, so all three can be called in a row. refreshTemplateE reads adInfo.
                invokeRefreshC(this.owner.adView);
                invokeRefreshD(this.owner.adView);
                invokeRefreshE(this.owner.adView);
            } else {
                // The bata layout fills only the single picture view and the ad mark.
                Logger2.debug("BannerAdView", "BannerB");
                getPictureView(this.owner.adView).setImageBitmap(this.bitmap);
                getAdMarkView(this.owner.adView).setText(getAdInfo(this.owner.adView).getAdMark());
            }
            // Success is reported on both branches.
            this.owner.adView.notifyCreateViewSuccess();
        }
    }

    /**
     * Worker-thread half of the image load. It decodes the file at path and posts the result, null
     * or not, to a BitmapDisplayTask, because views may only be changed on the UI thread.
     */
    private class BitmapLoadTask implements Runnable {

        /**
         * 外部类
         */
        private final BannerAdView adView;
        private final String path;

        BitmapLoadTask(BannerAdView adView, String path) {
            this.adView = adView;
            this.path = path;
        }

        @Override
        public void run() {
            // BitmapFactory.decodeFile returns null rather than throwing when the file is missing
            // or cannot be decoded; the display task turns that null into notifyCreateViewFailed.
            ThreadUtils.runOnUiThread(new BannerAdView.BitmapDisplayTask(this, BitmapFactory.decodeFile(this.path, BitmapOptions.create())));
        }
    }

    /**
     * Tolerates a null view, so a lookup that found nothing simply gets no listener.
     */
    public final void bindClickListener(View view, View.OnClickListener onClickListener) {
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Template C only re-binds the download button's text and click listener.
     */
    public final void refreshTemplateC() {
        if (isTemplateC()) {
            updateDownloadButton();
        }
    }

    /**
     * Template D binds the button first. After 1000 ms on the main handler it switches the button
     * to white text on the solid background drawable.
     */
    public final void refreshTemplateD() {
        if (isTemplateD()) {
            updateDownloadButton();
            // Switch the download button to the solid style after a short delay
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getDownloadView(BannerAdView.this).setTextColor(Color.WHITE);
                    getDownloadView(BannerAdView.this).setBackgroundResource(ResourceUtils.getDrawableId("mimo_banner_download_solid_bg"));
                }
            }, 1000L);
        }
    }

    /**
     * Template E hides the border image and plays the mimo_scale animation on the download button;
     * destroy clears that animation. It needs adInfo set, because isTemplateE reads it.
     */
    public final void refreshTemplateE() {
        if (isTemplateE()) {
            this.borderView.setVisibility(GONE);
            this.downloadView.startAnimation(AnimationUtils.loadAnimation(getContext(), ResourceUtils.getAnimId("mimo_scale")));
        }
    }

    /**
     * Stops the flipper's timer and any animation on the download button. A field that was never
     * looked up stays null and is skipped.
     */
    public void destroy() {
        Logger2.debug("BannerAdView", "destroy");
        if (this.flipper != null) {
            this.flipper.stopFlipping();
        }
        if (this.downloadView != null) {
            this.downloadView.clearAnimation();
        }
    }

    /**
     * Searches rootView, so it must run after the layout is inflated. The flipper, summary,
     * download and border views are looked up only for non-bata layouts, and the picture view only
     * for bata. The close view gets its own listener that calls onCloseClicked instead of
     * onBannerClick.
     */
    public final void initViews() {
        // Holds whichever view carries the main click in this layout (the download button or the
        // picture), so one bind call after the branch covers both cases.
        View clickTarget;
        if (!isTemplateBata()) {
            this.summaryView = (TextView) ViewUtils.findViewWithClickArea(this.rootView,
                    ResourceUtils.getViewId("mimo_banner_view_summary"), ClickAreaType.TYPE_SUMMARY);
            this.flipper = (ViewFlipper) ViewUtils.findView(this.rootView,
                    ResourceUtils.getViewId("mimo_banner_view_flipper"));
            this.downloadView = (TextView) ViewUtils.findViewWithClickArea(this.rootView,
                    ResourceUtils.getViewId("mimo_banner_download_tv"), ClickAreaType.TYPE_BUTTON);
            this.borderView = (ImageView) ViewUtils.findView(this.rootView,
                    ResourceUtils.getViewId("mimo_banner_border"));
            Glide.with(this.context).load(Integer.valueOf(ResourceUtils.getDrawableId("mimo_banner_border"))).into(this.borderView);
            bindClickListener(this.summaryView, getBannerViewClickListener());
            clickTarget = this.downloadView;
        } else {
            this.pictureView = (ImageView) ViewUtils.findViewWithClickArea(this.rootView,
                    ResourceUtils.getViewId("mimo_banner_view_image"), ClickAreaType.TYPE_PICTURE);
            clickTarget = this.pictureView;
        }
        bindClickListener(clickTarget, getBannerViewClickListener());
        this.bannerRoot = (ViewGroup) ViewUtils.findViewWithClickArea(this.rootView,
                ResourceUtils.getViewId("mimo_banner_root"), ClickAreaType.TYPE_OTHER);
        this.adMarkView = (TextView) ViewUtils.findViewWithClickArea(this.rootView,
                ResourceUtils.getViewId("mimo_banner_view_ad_mark"), ClickAreaType.TYPE_ADMARK);
        this.closeView = (ImageView) ViewUtils.findView(this.rootView,
                ResourceUtils.getViewId("mimo_banner_view_close"));
        this.nextView = (ImageView) ViewUtils.findViewWithClickArea(this.rootView,
                ResourceUtils.getViewId("mimo_banner_ad_next"), ClickAreaType.TYPE_FORWARD);
        bindClickListener(this.bannerRoot, getBannerViewClickListener());
        bindClickListener(this.adMarkView, getBannerViewClickListener());
        bindClickListener(this.nextView, getBannerViewClickListener());
        bindClickListener(this.closeView, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewListener != null) {
                    viewListener.onCloseClicked();
                }
            }
        });
    }

    /**
     * These template checks compare templateType with a layout id looked up by resource name, so
     * they only mean something after setAdInfo.
     */
    public final boolean isTemplateBata() {
        return this.templateType == ResourceUtils.getLayoutId("mimo_banner_view_layout_bata");
    }

    public final boolean isTemplateC() {
        return this.templateType == ResourceUtils.getLayoutId("mimo_banner_c");
    }

    public final boolean isTemplateD() {
        return this.templateType == ResourceUtils.getLayoutId("mimo_banner_d");
    }

    /**
     * Unlike the other checks this reads adInfo, and throws if no ad has been set.
     */
    public final boolean isTemplateE() {
        return "bannerE".equals(this.adInfo.getTemplateType());
    }

    /**
     * Logs the failure and forwards it; the banner's visibility is left unchanged.
     */
    public void notifyCreateViewFailed() {
        Logger2.error("BannerAdView", "notifyCreateViewFailed");
        if (this.viewListener != null) {
            this.viewListener.onCreateViewFailed();
        }
    }

    /**
     * Makes the banner visible before telling the listener, so the listener receives a view that
     * is already shown.
     */
    public void notifyCreateViewSuccess() {
        Logger2.debug("BannerAdView", "notifyCreateViewSuccess");
        setVisibility(VISIBLE);
        if (this.viewListener != null) {
            this.viewListener.onCreateViewSuccess(this);
        }
    }

    /**
     * Looks the button up again in rootView instead of using downloadView. It sets the ad's banner
     * text, binds the banner click listener and lets truncateWhenLaidOut shorten the text once the
     * button is laid out.
     */
    public final void updateDownloadButton() {
        TextView textView = (TextView) ViewUtils.findViewWithClickArea(this.rootView,
                ResourceUtils.getViewId("mimo_banner_download_tv"), ClickAreaType.TYPE_BUTTON);
        if (textView != null) {
            textView.setText(this.adInfo.getBannerText());
            textView.setOnClickListener(getBannerViewClickListener());
            ViewUtils.truncateWhenLaidOut(textView);
        }
    }

    // Records the touch coordinates and, for a tap, the view's screen position for click reporting
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        // A down starts a fresh record for the new gesture.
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
        // Returns whatever FrameLayout decides, so this method only records the touch and does not
        // change which view receives events.
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Order matters: templateType comes from the ad, the layout is inflated into this view,
     * initViews finds the children in it, and only then does the image load start. An empty or
     * null local image path fails at once, with no background work.
     */
    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        this.templateType = AdViewLayouts.getBannerLayoutId(adInfo.getTemplateType());
        this.rootView = (ViewGroup) ViewUtils.inflateView(this.context, this.templateType, this);
        initViews();
        String imagePath = adInfo.getImgLocalPath();
        if (TextUtils.isEmpty(imagePath)) {
            notifyCreateViewFailed();
            return;
        }
        setImage(imagePath);
    }

    /**
     * Returns at once; the result arrives later on the UI thread through BitmapDisplayTask.
     */
    private void setImage(String imagePath) {
        ThreadPools.workingScheduler.submit(new BitmapLoadTask(this, imagePath));
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * onCreateViewSuccess comes from the UI thread after the image is set. onCreateViewFailed
     * comes either directly from setAdInfo or from the UI thread after a failed decode.
     */
    public interface ViewListener {

        public void onCloseClicked();

        public void onBannerClick(View view, AdParams adParams);

        public void onCreateViewSuccess(BannerAdView bannerAdView);

        void onCreateViewFailed();
    }

    /**
     * These static accessors let the nested task classes reach a banner's fields and methods
     * through the instance they are given.
     */
    public static Context getBannerContext(BannerAdView banner) {
        return banner.context;
    }

    public static View.OnClickListener getBannerClickListener(BannerAdView banner) {
        return banner.getBannerViewClickListener();
    }

    public static ViewFlipper getFlipper(BannerAdView banner) {
        return banner.flipper;
    }

    public static TextView getAdMarkView(BannerAdView banner) {
        return banner.adMarkView;
    }

    public static BaseAdInfo getAdInfo(BannerAdView banner) {
        return banner.adInfo;
    }

    public static TextView getSummaryView(BannerAdView banner) {
        return banner.summaryView;
    }

    public static void invokeRefreshC(BannerAdView banner) {
        banner.refreshTemplateC();
    }

    public static void invokeRefreshD(BannerAdView banner) {
        banner.refreshTemplateD();
    }

    public static void invokeRefreshE(BannerAdView banner) {
        banner.refreshTemplateE();
    }

    public static boolean checkTemplateBata(BannerAdView banner) {
        return banner.isTemplateBata();
    }

    public static ViewListener getViewListener(BannerAdView banner) {
        return banner.viewListener;
    }

    public static ImageView getPictureView(BannerAdView banner) {
        return banner.pictureView;
    }

    public static AdParams getTouchInfo(BannerAdView banner) {
        return banner.touchInfo;
    }

    public static TextView getDownloadView(BannerAdView banner) {
        return banner.downloadView;
    }

    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }
}
