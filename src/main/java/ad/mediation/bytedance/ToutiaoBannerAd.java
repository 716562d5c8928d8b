/*
 * Shows a Bytedance express ad as a mediation banner. show() first attaches an interaction
 * listener and a dislike callback to the SDK ad and only then calls render(), so the render result
 * reaches those listeners. On render success the rendered view is added to the banner container
 * from mConfig. The first show, clicks, render failures and a chosen dislike reason are passed to
 * the base class's notify methods. destroy() releases the SDK ad.
 */
package ad.mediation.bytedance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import app.ad.layout.Logger2;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;

public class ToutiaoBannerAd extends MMBannerAd {

    /**
     * May be null; every use is null-checked, and with null, show() only runs the base class's
     * show.
     */
    public TTNativeExpressAd expressAd;

    public ToutiaoBannerAd(TTNativeExpressAd expressAd, Context context, AdInternalConfig config) {
        super(context, config);
        this.expressAd = expressAd;
    }

    @Override
    public String getDspName() {
        return "bytedance";
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public void show(AdBannerActionListener actionListener) {
        super.show(actionListener);
        if (expressAd != null) {
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                // onAdShow may be called repeatedly; only the first one is reported
                private boolean firstView = true;

                @Override
                public void onAdClicked(View view, int type) {
                    Logger2.d("ToutiaoBannerAd", "onAdClicked");
                    notifyAdClicked();
                }

                @Override
                public void onAdShow(View view, int type) {
                    Logger2.d("ToutiaoBannerAd", "onAdShow, firstView is " + firstView);
                    // Only the first show is reported, because the flag is cleared right after
                    // notifyAdShow.
                    if (firstView) {
                        notifyAdShow();
                        firstView = false;
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Logger2.d("ToutiaoBannerAd", "onRenderSuccess");
                    // The view fills the container. With no container the view is never attached,
                    // and nothing reports a failure.
                    ViewGroup mBannerContainer = mConfig.getBannerContainer();
                    if (mBannerContainer != null) {
                        mBannerContainer.addView(view, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Logger2.d("ToutiaoBannerAd", "onRenderFail");
                    // A render failure is reported as a show failure, with the SDK's code and
                    // message.
                    notifyAdShowFailed(code, msg);
                }
            });
            // The dislike UI is tied to the banner activity from the config. Picking a reason
            // clears the container and reports a dismiss, but only when a container exists; cancel
            // and show are ignored.
            expressAd.setDislikeCallback(mConfig.getBannerActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    ViewGroup mBannerContainer = mConfig.getBannerContainer();
                    if (mBannerContainer != null) {
                        mBannerContainer.removeAllViews();
                        notifyAdDismissed();
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onShow() {

                }
            });
            // render() is called last, after both callbacks are in place.
            expressAd.render();
        }
    }

    @Override
    public DspLoadAction.DspAd generateTrackAd() {
        // Returns a new, empty DspAd for tracking.
        return new DspLoadAction.DspAd();
    }
}
