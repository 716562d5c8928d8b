/*
 * Wraps one MMAdRewardVideo. requestAd loads a video in the chosen orientation and publishes it
 * through the LiveData, and showAd plays it in the activity passed to setActivity. The reward is
 * recorded when the SDK reports it and passed to the caller's callback when the video closes. A
 * new video is then requested with the same orientation. The LiveData is cleared as soon as the
 * video shows, so a later showAd finds nothing to play until the next load.
 */
package my.ui.rewardvideoad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import my.Manager.AdManager;

/**
 * Loads one rewarded video and shows it on request; the caller's callback learns on close whether
 * the reward was granted, and the next video is loaded.
 */
public class RewardVideoAdViewModel extends AndroidViewModel {
    public static final String TAG = "MMAdRewardVideo";
    private static final String REWARD_VIDEO_AD_TAG_ID = "YOUR_REWARD_VIDEO_AD_TAG_ID";
    public Activity mActivity;
    /**
     * Remembered so the reload after each close uses the orientation of the last request.
     */
    private boolean isHorizontal;
    private final MMAdRewardVideo mAdRewardVideo;
    private final MutableLiveData<MMRewardVideoAd> mAd = new MutableLiveData<>();

    /**
     * The caller's callback; call receives whether the reward was granted.
     */
    public interface Functioncc extends AdManager.Functioncc {
    }

    public RewardVideoAdViewModel(@NonNull Application application) {
        super(application);
        mAdRewardVideo = new MMAdRewardVideo(application, REWARD_VIDEO_AD_TAG_ID);
        mAdRewardVideo.onCreate();
    }

    public MutableLiveData<MMRewardVideoAd> getAd() {
        return mAd;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void requestAd(boolean isHorizontal) {
        Log.d(TAG, "requestAd: ");
        this.isHorizontal = isHorizontal;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.rewardVideoOrientation = isHorizontal
                ? MMAdConfig.Orientation.ORIENTATION_HORIZONTAL : MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        mAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                Log.d(TAG, "onRewardVideoAdLoaded: ");
                mAd.setValue(ad);
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                // No retry starts, and mAd keeps its earlier value.
                Log.d(TAG, "onRewardVideoAdLoadError: " + error);
            }
        });
    }

    public void showAd(Functioncc functioncc) {
        MMRewardVideoAd ad = mAd.getValue();
        if (ad == null) {
            Log.d(TAG, "showAd: no video loaded");
            return;
        }
        // A one-element array lets the anonymous listener set it; a fresh one per showAd means
        // each showing starts unrewarded.
        boolean[] rewarded = {false};
        ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                Log.d(TAG, "onAdError: " + error);
                // An error reports false; this branch starts no new load.
                functioncc.call(false);
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
                Log.d(TAG, "onAdVideoComplete: ");
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
                Log.d(TAG, "onAdVideoSkipped: ");
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                Log.d(TAG, "onAdReward: ");
                rewarded[0] = true;
            }

            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                // Cleared on show, so a showAd while this video plays or after it ends finds
                // nothing.
                mAd.setValue(null);
                Log.d(TAG, "onAdShown: ");
            }

            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                Log.d(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                Log.d(TAG, "onAdClosed: ");
                // The callback gets true only if onAdReward came before the close; for example, a
                // skipped video that earned no reward gives false.
                functioncc.call(rewarded[0]);
                requestAd(isHorizontal);
            }
        });
        // mActivity must be set first; it is passed as it is.
        ad.showAd(mActivity);
    }
}
