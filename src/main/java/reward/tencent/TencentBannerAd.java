/*
 * Wraps a loaded UnifiedBannerView as an MMBannerAd. show attaches the view to a container that
 * the caller set beforehand. The on* methods forward banner events to the base class's notify
 * methods, and destroy detaches and releases the view.
 */
package reward.tencent;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;

public class TencentBannerAd extends MMBannerAd {
    public UnifiedBannerView bannerView;
    public ViewGroup container;

    public TencentBannerAd(Context context, UnifiedBannerView bannerView, AdInternalConfig config) {
        super(context, config);
        this.bannerView = bannerView;
    }

    /**
     * Call this before show. With no container set, show still notifies the base class but puts
     * nothing on screen.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public DspLoadAction.DspAd generateTrackAd() {
        return new DspLoadAction.DspAd();
    }

    @Override
    public void show(MMBannerAd.AdBannerActionListener actionListener) {
        super.show(actionListener);
        if (container != null) {
            // The banner fills the container. A second show call without destroy would make
            // addView throw IllegalStateException, because bannerView would already have a parent.
            container.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

    }


    @Override
    public String getDspName() {
        return "tencent";
    }

    @Override
    public void destroy() {
        if (container != null) {
            container.removeAllViews();
        }
        if (bannerView != null) {
            bannerView.destroy();
            // Clearing the field makes a repeated destroy skip the native destroy call.
            bannerView = null;
        }

    }

    public void onAdClick() {
        notifyAdClicked();
    }

    public void onAdClose() {
        notifyAdDismissed();
    }

    public void onAdShow() {
        notifyAdShow();
    }
}
