/*
 * Drives one banner slot. render stores the activity, container, height ratio and listener, then
 * update has the subclass's build make a view for the ad on the UI thread. The new view reports
 * back through an onCreateViewSuccess callback, which replaces any earlier view in the container,
 * sizes the new one, tracks a VIEW event and tells the listener that the banner rendered and
 * showed. Clicks are tracked and reported only when the click handler allows them; closing tracks
 * CLOSE, destroys the view and reports the dismissal. render must come before update, because
 * onCreated reads the fields that render sets.
 */
package ads.banner.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.util.DisplayUtils;
import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ad.click.ClickActionHandler;
import ads.banner.template.BannerAdView;
import ads.banner.template.BannerTemplateAdView;
import app.ad.layout.ThreadUtils;
import app.ad.layout.ViewUtils;
import app.ad.track.AdParams;
import app.ad.track.BaseAdTracker;

/**
 * Puts a banner's view into its container, sized by the width to height ratio, and reports the
 * view's show, clicks and close; update replaces the view with the one of a refreshed ad.
 */
public abstract class BannerRenderer implements BannerAdView.ViewListener, BannerTemplateAdView.TemplateViewListener {
    protected final Context context;
    private final BaseAdTracker<BaseAdInfo> tracker;
    private final ClickActionHandler<BaseAdInfo> clickHandler;
    protected Activity activity;
    protected BaseAdInfo adInfo;
    private ViewGroup container;
    private float ratio;
    private BannerAd.BannerInteractionListener listener;
    private View adView;

    protected BannerRenderer(Context context, BaseAdTracker<BaseAdInfo> tracker) {
        this.context = context;
        this.tracker = tracker;
        clickHandler = new ClickActionHandler<>(context, tracker);
    }

    public void render(Activity activity, BaseAdInfo ad, ViewGroup container, float ratio,
                       BannerAd.BannerInteractionListener listener) {
        this.activity = activity;
        this.container = container;
        this.ratio = ratio;
        this.listener = listener;
        update(ad);
    }

    /** Builds the view of the ad on the UI thread (a refresh answers on a worker thread). */
    public void update(final BaseAdInfo ad) {
        // adInfo is set just before build so that the callbacks of the new view, which read
        // adInfo, refer to this ad.
        ThreadUtils.runOnUiThread(() -> {
            adInfo = ad;
            build(ad);
        });
    }

    /** Builds the ad's view, with this renderer as its listener. */
    protected abstract void build(BaseAdInfo ad);

    /**
     * Releases a view that build made; called before that view is replaced and when the renderer
     * is destroyed.
     */
    protected abstract void destroyView(View view);

    public View getAdView() {
        return adView;
    }

    @Override
    public void onCreateViewSuccess(BannerAdView view) {
        onCreated(view);
    }

    @Override
    public void onCreateViewSuccess(BannerTemplateAdView view) {
        onCreated(view);
    }

    private void onCreated(View view) {
        // On a refresh the old view is destroyed before the new one takes its place.
        if (adView != null) {
            destroyView(adView);
        }
        adView = view;
        // A container that has not been laid out yet has width 0, so the screen width is used in
        // its place.
        int width = container.getWidth() > 0 ? container.getWidth() : DisplayUtils.getScreenWidth(context);
        container.removeAllViews();
        // Height = width / ratio, truncated: a 1080 px container with ratio 6.4 gives 168.75, so
        // 168 px. Removing all views first leaves this banner as the container's only child.
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width / ratio)));
        // VIEW is tracked on every successful build, so each refresh counts as another show.
        tracker.track(AdEvent.VIEW, adInfo);
        listener.onRenderSuccess();
        listener.onAdShow();
    }

    @Override
    public void onCreateViewFailed() {
        // The failure is reported as error 3001 with its code and message, and any earlier view
        // stays where it is.
        listener.onRenderFail(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
    }

    @Override
    public void onBannerClick(View view, AdParams params) {
        // The click area comes from the clicked view, and the click handler decides per ad and
        // area whether the click counts; a refused click is neither tracked nor reported.
        ClickAreaType area = ViewUtils.getClickAreaType(view);
        if (clickHandler.canClick(adInfo, area)) {
            clickHandler.onAdClick(adInfo, area);
            tracker.trackAsync(AdEvent.CLICK, adInfo, params);
            listener.onAdClick();
        }
    }

    @Override
    public void onCloseClicked() {
        // The close is tracked first, then the view is removed, and only then does the listener
        // hear of the dismissal.
        tracker.track(AdEvent.CLOSE, adInfo);
        destroy();
        listener.onAdDismiss();
    }

    /**
     * Destroys and removes the current view, if there is one; adView is cleared, so a second call
     * does nothing.
     */
    public void destroy() {
        if (adView != null) {
            destroyView(adView);
            container.removeView(adView);
            adView = null;
        }
    }
}
