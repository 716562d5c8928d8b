/*
 * Wraps one MMAdBanner created with the view model. setActivity has to come before loadAd, because
 * the load config takes the container and activity it sets. A loaded banner is published through
 * the LiveData and showAd displays whatever that holds. Dismissal destroys the banner, clears the
 * LiveData and starts a new load, so the LiveData holds at most one banner.
 */
package my.ui;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

/**
 * Loads one banner into a container laid over the bottom of the activity window and shows it on
 * request; a dismissed banner is replaced by a new load.
 */
public class BannerAdViewModel extends AndroidViewModel {
    public static final String TAG = "MMAdBannerViewModel";
    private static final String BANNER_AD_TAG_ID = "YOUR_BANNER_AD_TAG_ID";
    public Activity mActivity;
    /**
     * Created by setActivity; until then it is null and loadAd passes null into the config.
     */
    private FrameLayout mContainer;
    private final MMAdBanner mAdBanner;
    private final MutableLiveData<MMBannerAd> mAd = new MutableLiveData<>();

    public BannerAdViewModel(@NonNull Application application) {
        super(application);
        mAdBanner = new MMAdBanner(application, BANNER_AD_TAG_ID);
        mAdBanner.onCreate();
    }

    public MutableLiveData<MMBannerAd> getAd() {
        return mAd;
    }

    public void setActivity(Activity activity) {
        Log.d(TAG, "setActivity: ");
        mActivity = activity;
        mContainer = new FrameLayout(activity);
        // Laid over the existing content at full width, wrapping the banner's height, anchored at
        // the bottom; each setActivity call adds another container.
        activity.getWindow().addContentView(mContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void loadAd() {
        Log.d(TAG, "loadAd: ");
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setBannerContainer(mContainer);
        adConfig.setBannerActivity(mActivity);
        mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(MMBannerAd ad) {
                Log.d(TAG, "onBannerAdLoaded: ");
                // LiveData.setValue requires the main thread, so this callback has to arrive
                // there.
                mAd.setValue(ad);
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                // A failed load leaves mAd as it was and starts no retry.
                Log.d(TAG, "onBannerAdLoadError: " + error);
            }
        });
    }

    public void showAd() {
        MMBannerAd ad = mAd.getValue();
        // Nothing is shown before a load finishes or after the last banner was dismissed.
        if (ad == null) {
            Log.d(TAG, "showAd: no banner loaded");
            return;
        }
        ad.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow: ");
            }

            @Override
            public void onAdRenderFail(int code, String message) {
                Log.d(TAG, "onAdRenderFail: " + code + " " + message);
            }

            @Override
            public void onAdDismissed() {
                Log.d(TAG, "onAdDismissed: ");
                // Destroy, clear, then reload: a showAd between dismissal and the next load finds
                // null instead of the destroyed banner.
                ad.destroy();
                mAd.setValue(null);
                loadAd();
            }
        });
    }
}
