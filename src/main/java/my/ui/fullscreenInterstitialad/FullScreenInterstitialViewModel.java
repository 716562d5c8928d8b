/*
 * Manages interstitial ads in a ViewModel. The constructor builds eight loaders, one for each mix
 * of orientation, image or video, and half or full screen, and starts each one. All eight share
 * one load listener. loadAd draws random numbers against values from AdManager to pick a loader
 * and starts a load. The listener then sets isAdready and posts the ad to mAd, or posts the error
 * to mAdError. showAd defers to showAd1, which shows a ready ad once, and closing that ad starts
 * the next load in the same orientation. Call setActivity first, because loading and showing both
 * pass mActivity to the SDK.
 */
package my.ui.fullscreenInterstitialad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lynx.boot.overwrite.LynxBaseApp;
import com.lynx.boot.utils.ThreadUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import my.Manager.AdManager;

public class FullScreenInterstitialViewModel extends AndroidViewModel {
    public static final String TAG = "MMAdFullScreenInterst";
    public Activity mActivity;

    private static String HRO_AD_TAG_ID = "YOUR_HOR_AD_TAG_ID";
    private static String VER_AD_TAG_ID = "YOUR_VER_AD_TAG_ID";
    private static String HRO_HALF_VIDEO_AD_TAG_ID = "YOUR_HOR_HALF_VIDEO_AD_TAG_ID";
    private static String HRO_HALF_VIDEO_IMG_AD_TAG_ID = "YOUR_HOR_HALF_VIDEO_IMG_AD_TAG_ID";
    private static String VER_HALF_VIDEO_AD_TAG_ID = "YOUR_VER_HALF_VIDEO_AD_TAG_ID";
    private static String VER_HALF_VIDEO_IMG_AD_TAG_ID = "YOUR_VER_HALF_VIDEO_IMG_AD_TAG_ID";
    /**
     * Set true only when a non-null ad arrives. It is cleared on a load error, on a null ad, and
     * when a show starts, so each loaded ad is shown at most once.
     */
    private boolean isAdready  = false ;
    boolean isImage = true;
    boolean isHalf = true;
    /**
     * Holds the orientation of the last loadAd call; the reload after close reuses it.
     */
    boolean isHorizontal = false ;
    private MutableLiveData<MMFullScreenInterstitialAd> mAd;
    private MutableLiveData<MMAdError> mAdError;
    private MMAdFullScreenInterstitial mHroFullScreenInterstitialAd;
    private MMAdFullScreenInterstitial mVerFullScreenInterstitialAd;
    private MMAdFullScreenInterstitial mHorInterstitialAd;
    private MMAdFullScreenInterstitial mVerInterstitialAd;
    private MMAdFullScreenInterstitial mHorHalfVideoInterstitialAd;
    private MMAdFullScreenInterstitial mHorHalfVideoImgInterstitialAd;
    private MMAdFullScreenInterstitial mVerHalfVideoInterstitialAd;
    private MMAdFullScreenInterstitial mVerHalfVideoImgInterstitialAd;
    /**
     * One listener is shared by all eight loaders, so a result from any of them ends up in the
     * same mAd and mAdError.
     */
    private com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial.FullScreenInterstitialAdListener mFullScreenInterstitialAdListener;

    public FullScreenInterstitialViewModel(@NonNull Application application) {
        super(application);
        mAd = new MutableLiveData<>();
        mAdError = new MutableLiveData<>();
        // All loaders use the application-wide instance from LynxBaseApp, not the application
        // passed to this constructor.
        mHroFullScreenInterstitialAd = new MMAdFullScreenInterstitial(LynxBaseApp.sApplication, HRO_AD_TAG_ID);
        mVerFullScreenInterstitialAd = new MMAdFullScreenInterstitial(LynxBaseApp.sApplication, VER_AD_TAG_ID);
        mHorInterstitialAd = new MMAdFullScreenInterstitial(LynxBaseApp.sApplication, "YOUR_HOR_INTERSTITIAL_AD_TAG_ID");
        mVerInterstitialAd = new MMAdFullScreenInterstitial(LynxBaseApp.sApplication, "YOUR_VER_INTERSTITIAL_AD_TAG_ID");
        mHorHalfVideoInterstitialAd = new MMAdFullScreenInterstitial(LynxBaseApp.sApplication, HRO_HALF_VIDEO_AD_TAG_ID);
        mHorHalfVideoImgInterstitialAd = new MMAdFullScreenInterstitial(LynxBaseApp.sApplication, HRO_HALF_VIDEO_IMG_AD_TAG_ID);
        mVerHalfVideoInterstitialAd = new MMAdFullScreenInterstitial(LynxBaseApp.sApplication, VER_HALF_VIDEO_AD_TAG_ID);
        mVerHalfVideoImgInterstitialAd = new MMAdFullScreenInterstitial(LynxBaseApp.sApplication, VER_HALF_VIDEO_IMG_AD_TAG_ID);
        mFullScreenInterstitialAdListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                isAdready = false ;
                Log.d(TAG, "onFullScreenInterstitialAdLoadError: ");
                Log.d(TAG, "onFullScreenInterstitialAdLoadError: "+mmAdError.errorMessage);
                mAdError.setValue(mmAdError);
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(@Nullable MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.d(TAG, "onFullScreenInterstitialAdLoaded: ");
                // A null ad is reported as error -100 and clears isAdready.
                if (mmFullScreenInterstitialAd == null) {
                    isAdready = false ;
                    mAdError.setValue(new MMAdError(-100));
                } else {
                    Log.d(TAG, "onFullScreenInterstitialAdLoaded11: ");
                    isAdready = true ;
                    mAd.setValue(mmFullScreenInterstitialAd);
                }
            }
        };
        Log.d(TAG, "FullScreenInterstitialViewModel: ");
        // Each loader gets onCreate exactly once, here, before any load can be issued.
        mHroFullScreenInterstitialAd.onCreate();
        mVerFullScreenInterstitialAd.onCreate();
        mHorInterstitialAd.onCreate();
        mVerInterstitialAd.onCreate();
        mHorHalfVideoInterstitialAd.onCreate();
        mHorHalfVideoImgInterstitialAd.onCreate();
        mVerHalfVideoInterstitialAd.onCreate();
        mVerHalfVideoImgInterstitialAd.onCreate();
    }

    public MutableLiveData<MMFullScreenInterstitialAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }

    /**
     * isHorizontal1 is a boxed Boolean; passing null throws NullPointerException on the first
     * line.
     */
    public void loadAd(Boolean isHorizontal1){
        isHorizontal = isHorizontal1 ;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Requests a 1080x1920 image with a view 100 wide and 1920 high; deeplinks are allowed.
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 100;
        adConfig.viewHeight = 1920;
        // random is in 0..99. If it is above the configured value, video is chosen. For example,
        // with a value of 70, the draws 71..99 pick video, which is about 29%. Each load draws
        // anew.
        int random = (int) (Math.random() * 100);
        isImage = !(random >AdManager.getInstance().getcodeValue1("InterstitiaAdisImage"));//图文
        // Image ads are always half-screen. For video, a draw above the InterstitiaAdisHalf value
        // makes it full-screen.
        if(isImage){//图文
            isHalf = true;
        }else {
            // For example, with an InterstitiaAdisHalf value of 60, draws 0..60 keep the video
            // half-screen and 61..99 make it full-screen.
            isHalf = !((int) (Math.random() * 100) >AdManager.getInstance().getcodeValue1("InterstitiaAdisHalf"));//半屏
        }
        Log.d(TAG, "initfullScreenInterstitialViewModel: isImage:" +isImage +"isHalf:"+isHalf);


        MMAdConfig.Orientation orientation;
        if(isHorizontal){
            orientation =  MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
        }else{
            orientation =  MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        }
        adConfig.interstitialOrientation = orientation;
        Log.d(TAG, "requestAd: ");
        adConfig.setInsertActivity(mActivity);
        // Full video uses mHro/mVerFullScreenInterstitialAd, full image uses
        // mHor/mVerInterstitialAd, half video uses the HalfVideo loaders, and half image uses the
        // HalfVideoImg loaders. isHorizontal picks the Hor or Ver loader in each case.
        if (!isHalf) {
            if (!isImage) {
                if (isHorizontal) {
                    mHroFullScreenInterstitialAd.load(adConfig, mFullScreenInterstitialAdListener);
                } else {
                    mVerFullScreenInterstitialAd.load(adConfig, mFullScreenInterstitialAdListener);
                }
            } else {
                if (isHorizontal) {
                    mHorInterstitialAd.load(adConfig, mFullScreenInterstitialAdListener);
                } else {
                    mVerInterstitialAd.load(adConfig, mFullScreenInterstitialAdListener);
                }
            }
        } else {
            if (!isImage) {
                if (isHorizontal) {
                    mHorHalfVideoInterstitialAd.load(adConfig, mFullScreenInterstitialAdListener);
                } else {
                    mVerHalfVideoInterstitialAd.load(adConfig, mFullScreenInterstitialAdListener);
                }
            }else {
                if (isHorizontal) {
                    mHorHalfVideoImgInterstitialAd.load(adConfig, mFullScreenInterstitialAdListener);
                } else {
                    mVerHalfVideoImgInterstitialAd.load(adConfig, mFullScreenInterstitialAdListener);
                }
            }
        }


    }

    public void setActivity(Activity activity){
        Log.d(TAG, "setActivity: ");
        mActivity = activity ;
    }

    /**
     * The call to showAd1 is posted through ThreadUtil with a delay of 100 and not run inline, so
     * the ready check happens when the posted task runs.
     */
    public void showAd(){
        Log.d(TAG, "showAded: ");
        FullScreenInterstitialViewModel viewModel = this;
        // The anonymous Runnable calls through the captured viewModel, which is this same
        // instance.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewModel.showAd1();
            }
        },100L);

    }

    public void showAd1(){
        // isAdready is cleared before showing, so a second call before the next load finishes only
        // logs. When the flag is true, mAd holds the ad from the load that set it.
        if(isAdready){
            isAdready = false ;
            Log.d(TAG, "showIntersAd: ");
            FullScreenInterstitialViewModel viewModel = this;
            // A new interaction listener is set on every show and replaces the one from any
            // earlier show of the same ad object.
            mAd.getValue().setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Log.d(TAG, "onAdClicked: ");
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Log.d(TAG, "onAdClosed: ");
                    // The orientation stays the same as the last load, while image or video and
                    // half or full screen are drawn again inside loadAd.
                    viewModel.loadAd(viewModel.isHorizontal);
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {
                    Log.d(TAG, "onAdRenderFail: ");
                }

                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Log.d(TAG, "onAdShown: ");
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Log.d(TAG, "onAdVideoComplete: ");
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Log.d(TAG, "onAdVideoSkipped: ");
                }
            });
            // The ad is shown in the activity last passed to setActivity.
            mAd.getValue().showAd(mActivity);
        }else{
            Log.d(TAG, "广告没有准备好: ");
        }
    }
}
