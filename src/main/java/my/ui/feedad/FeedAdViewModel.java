/*
 * Wraps a feed ad loader in a ViewModel. The constructor creates and starts a loader for the first
 * id in feedIdList. setActivity inflates the ad layout and keeps its content, call-to-action and
 * container views. requestAd asks for one ad and posts it to mAd, or posts a failure to mAdError,
 * for observers reached through getAd and getAdError. Call setActivity before requestAd, because
 * the load config takes mActivity and rendering uses the views it finds.
 */
package my.ui.feedad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.szkj.ttwq.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.floatView.Utils;

public class FeedAdViewModel extends AndroidViewModel {

    public static final String TAG = "MMAdFeedAdViewModel";
    private Activity mActivity;

    private ViewGroup mAdContent;

    private LinearLayout floatView;
    private TextView mCTAView;
    private ViewGroup mDownloadLayout;
    private TextView mTvAdContent;
    private ViewGroup mAdViewContainer;
    private MMAdFeed mmAdFeed;
    private FrameLayout.LayoutParams layoutParams;

    private MutableLiveData<MMFeedAd> mAd;
    private MutableLiveData<MMAdError> mAdError;
    private View mView;
    public  Application mApplication ;

    /**
     * initAdFeed picks an id from this list by index; List.get throws IndexOutOfBoundsException
     * for any index outside 0..2.
     */
    private List<String> feedIdList = Arrays.asList("YOUR_FEED_AD_ID_1", "YOUR_FEED_AD_ID_2","YOUR_FEED_AD_ID_3");

    public FeedAdViewModel(Application application) {
        super(application);
        mAd = new MutableLiveData<>();
        mAdError = new MutableLiveData<>();
        mApplication = application;
        // Index 0 means a loader exists as soon as the ViewModel is built, so requestAd can run
        // without a separate init call.
        initAdFeed(0);
    }

    private void onAdLoaded(MMFeedAd mmFeedAd) {
        //自定义渲染布局
        renderAd(mmFeedAd);
    }

    /**
     * The ad content and call-to-action views come from setActivity; before it runs they are null
     * and are added to the list as nulls.
     */
    private void renderAd(MMFeedAd mmFeedAd) {
        Log.d(TAG, "renderAd: ");
        //可点击的view
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mAdContent);
        clickViews.add(mCTAView);
        //创建广告点击布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0,0);
    }

    private void setCompsImgVisibility(int visibility) {
    }

    public MutableLiveData<MMFeedAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }

    public void initAdFeed(int index) {
        Log.d(TAG, "initAdFeed: ");
        // Each call replaces mmAdFeed, so later requestAd calls go to the loader for the newest
        // index.
        mmAdFeed = new MMAdFeed(getApplication(), feedIdList.get(index));
        mmAdFeed.onCreate();
    }

    public void requestAd() {
        Log.d(TAG, "requestAd: ");
        MMAdConfig adConfig = new MMAdConfig();
        // Asks for a single 240x240 image ad.
        adConfig.imageWidth = 240;
        adConfig.imageHeight = 240;
        adConfig.adCount = 1;
        adConfig.setFeedActivity(mActivity);
        mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                mAdError.setValue(error);
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> adList) {
                Log.d(TAG, "onFeedAdLoaded: ");
                // A null or empty list is posted as error -100, so observers see it the same way
                // as an SDK load failure.
                if (adList == null || adList.size() == 0) {
                    mAdError.setValue(new MMAdError(-100));
                } else {
                    // Only the first ad is used; it is posted to observers before it is rendered.
                    mAd.setValue(adList.get(0));
                    onAdLoaded(adList.get(0));
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        Log.d(TAG, "setActivity: ");
        mActivity = activity;
        // The layout is looked up by name through Utils.getLayout, and the inflated view is not
        // attached to any parent.
        mView = View.inflate(mActivity, Utils.getLayout(activity,"fragment_feed_ad"), null);
        mAdContent = mView.findViewById(R.id.view_ad_view);
        mCTAView = mView.findViewById(R.id.view_ad_cta);
        mAdViewContainer = mView.findViewById(R.id.template_container);
    }
}
