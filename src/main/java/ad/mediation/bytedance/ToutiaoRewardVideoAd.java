/*
 * Wraps a Bytedance rewarded video as the mediation's reward video. The constructor registers this
 * object as the ad's interaction listener, so every SDK callback overridden here is forwarded to
 * the matching notify call of the base class. showAd plays the video over the activity it is
 * given.
 */
package ad.mediation.bytedance;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

/**
 * A rewarded video of the "bytedance" group; it is the listener of the SDK's ad and hands each
 * event to the app's listener.
 */
public class ToutiaoRewardVideoAd extends MMRewardVideoAd implements TTRewardVideoAd.RewardAdInteractionListener {
    public final TTRewardVideoAd rewardAd;

    public ToutiaoRewardVideoAd(TTRewardVideoAd rewardAd, Context context, AdInternalConfig config) {
        super(context, config);
        this.rewardAd = rewardAd;
        // Registering here, in the constructor, means callbacks are received from the moment the
        // wrapper exists, with no separate setup call.
        rewardAd.setRewardAdInteractionListener(this);
    }

    @Override
    public void showAd(Activity activity) {
        rewardAd.showRewardVideoAd(activity);
    }

    @Override
    public String getDspName() {
        return "bytedance";
    }

    /**
     * Nothing is released here; the wrapped ad is left as it is.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void onAdShow() {
        notifyAdShown();
    }

    @Override
    public void onAdClick() {
        notifyAdClicked();
    }

    @Override
    public void onRewardVerify() {
        // The reward sent on every verification is built with no arguments, so nothing from the
        // callback is carried into it.
        notifyAdReward(new MMAdReward());
    }

    @Override
    public void onVideoComplete() {
        notifyAdVideoComplete();
    }

    @Override
    public void onAdClose() {
        notifyAdClosed();
    }
}
