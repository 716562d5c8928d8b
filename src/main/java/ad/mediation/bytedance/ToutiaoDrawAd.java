/*
 * Adapts a Bytedance draw-feed ad by acting as its own draw-video and native-interaction listener.
 * Each SDK callback maps one-to-one onto a base-class notify method: view click, creative click,
 * show, self-view click and retry. onDrawFeedAdLoaded does nothing.
 */
package ad.mediation.bytedance;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.xiaomi.ad.mediation.drawad.MMDrawAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

public class ToutiaoDrawAd extends MMDrawAd implements TTDrawFeedAd.DrawVideoListener, TTNativeAd.AdInteractionListener {

    public ToutiaoDrawAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public void onDrawFeedAdLoaded(TTDrawFeedAd drawVideoAd) {
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        notifyAdRegisterViewClicked();
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        notifyAdRegisterCreativeViewClicked();
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        notifyAdShow();
    }

    /**
     * The draw-video listener's onClick becomes a self-view click, not an ad click.
     */
    @Override
    public void onClick() {
        notifyAdSelfViewClick();
    }

    @Override
    public void onClickRetry() {
        notifyAdClickRetry();
    }
}
