/*
 * Wraps a Tencent RewardVideoAD as a mediation reward-video ad. showAd refuses an ad that has
 * already been shown or is invalid, reporting a distinct error code for each, and otherwise shows
 * it. The public report methods pass SDK events to the base class's notify methods. View, click,
 * reward and video finish are also tracked; close and error are only notified.
 */
package reward.tencent;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class TencentRewardAd extends MMRewardVideoAd {

    public RewardVideoAD rewardVideoAd;

    public TencentRewardAd(RewardVideoAD rewardVideoAd, Context context, AdInternalConfig config) {
        super(context, config);
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public void showAd(Activity activity) {
        // The already-shown check comes first, so an ad that is both shown and invalid reports
        // -2200.
        if (rewardVideoAd.hasShown()) {
            reportError(new MMAdError(-2200));
        } else if (!rewardVideoAd.isValid()) {
            reportError(new MMAdError(-2100));
        } else {
            rewardVideoAd.showAD();
        }
    }

    @Override
    public String getDspName() {
        return "tencent";
    }

    /**
     * The SDK reward ad is not released here.
     */
    @Override
    public void destroy() {
        // do nothing
    }

    @Override
    public int getInteractionType() {
        // Always reports interaction type 0.
        return 0;
    }

    public void onAdShow() {
        notifyAdShown();
        trackInteraction("VIEW");
    }

    public void reportClick() {
        notifyAdClicked();
        trackInteraction("CLICK");
    }

    public void reportError(MMAdError error) {
        notifyAdError(error);
    }

    public void reportReward(MMAdReward reward) {
        notifyAdReward(reward);
        trackInteraction("REWARDED_CALL");
    }

    public void reportClosed() {
        notifyAdClosed();
    }

    public void reportVideoComplete() {
        notifyAdVideoComplete();
        trackInteraction("VIDEO_FINISH");
    }
}
