package my.Manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.lynx.boot.overwrite.LynxBaseApp;
import com.lynx.boot.utils.ThreadUtil;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.List;

import my.Json.AdControl;
import my.Json.HttpURLConnectionUtil;
import my.Json.JsonTest;
import my.srdptest1.secondActivity;
import my.ui.BannerAdViewModel;
import my.ui.feedad.FeedAdViewModel;
import my.ui.fullscreenInterstitialad.FullScreenInterstitialViewModel;
import my.ui.rewardvideoad.RewardVideoAdViewModel;
import my.ui.splashad.MySplashActivity;
import my.ui.template.TemplateAdViewModel;
import my.ui.template.TemplateAdViewModelYuans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the remote ad config and the ad view models. Each config value has the
 * form "flag+percent": a flag of 0 turns a feature off, and otherwise the percent is the chance of
 * it running on each call.
 */
public class AdManager {
    private MySplashActivity mySplashActivity;
    public static final String TAG = "MMAdManager";
    private RewardVideoAdViewModel mViewModel;
    private FeedAdViewModel feedAdViewModel;
    private BannerAdViewModel bannerViewModel;
    private TemplateAdViewModel templateAdViewModel;
    private TemplateAdViewModelYuans templateAdYuansViewModel;
    private FullScreenInterstitialViewModel fullScreenInterstitialViewModel;
    public Activity mActivity = null;
    public static AdManager _instance;
    List<String> adList = new ArrayList<>();
    private boolean isHorizontal = false;

    private String httpcUrl = "http://config.example/channel/xiaomi/app_mi_101.json";
    JsonTest jsonTest;
    private static MiAccountInfo accountInfo;
    public OnLoginProcessListener loginProcessListener =
            new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo info) {
                    switch (code) {
                        case 0:
                            Log.d(AdManager.TAG, "finishLoginProcess: ");
                            info.getUid();
                            accountInfo = info;
                            toast("登录成功");
                            break;
                        case -102:
                            Log.d(AdManager.TAG, "finishLoginProcess: ");
                            toast("登陆失败");
                            break;
                        case -18006:
                            Log.d(AdManager.TAG, "finishLoginProcess: ");
                            toast("正在执行，请不要重复操作");
                            break;
                        case -12:
                            Log.d(AdManager.TAG, "finishLoginProcess: ");
                            toast("取消登录");
                            break;
                    }
                }
            };
    /**
     * The first call creates the instance and later calls return it. Every caller shares one
     * config map and one mActivity.
     */
    public static AdManager getInstance() {
        if (_instance == null) {
            _instance = new AdManager();
        }
        return _instance;
    }



    /**
     * Both toast overloads use mActivity, so setActivity must have been called first.
     */
    private void toast(int stringId) {
        Toast.makeText(mActivity, mActivity.getResources().getString(stringId), Toast.LENGTH_SHORT)
                .show();
    }

    private void toast(String stringId) {
        Toast.makeText(mActivity, stringId, Toast.LENGTH_SHORT).show();
    }

    public AdManager() {
        jsonTest = new JsonTest();
    }

    public JSONObject codeValueDictionary = new JSONObject();
    public JSONObject jsonObject = null;

    /**
     * Expects {"adControl":[{"code":..,"value":..}]}. Entries are merged into codeValueDictionary,
     * and a repeated code overwrites the earlier value. On malformed JSON the error is only
     * logged, and any entries already put are kept.
     */
    public void GetJson(String strr) {
        JSONArray array;
        try {
            jsonObject = new JSONObject(strr);
            array = jsonObject.getJSONArray("adControl");
            for (int i = 0; i < array.length(); i++) {
                JSONObject subObject = new JSONObject(array.getJSONObject(i).toString());
                String code = subObject.getString("code");
                String value = subObject.getString("value");
                AdControl adControl = new AdControl(code, value);
                Log.d("HookMMAddev"  , "test44: " + adControl);
                codeValueDictionary.put(adControl.getCode(), adControl.getValuee());
            }

            Log.d("HookMMAddev"  , "test: " + codeValueDictionary.get("1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is absent, because JSONObject.get throws for a missing key.
     */
    public String getcodeValue(String key) {
        String value;
        try {
            value = (String) codeValueDictionary.get(key);
        } catch (JSONException e) {
            value = null;
            e.printStackTrace();
        }
        return value;
    }
    /**
     * Reads the flag before '+': "1+30" gives 1. Only a missing key is mapped to 0, which turns
     * the feature off.
     */
    public int  getcodeValue0(String key) {
        String[] value1;
        int temp;
        try {
            value1 = ((String) codeValueDictionary.get(key)).split("[+]");
            temp =  Integer.parseInt(value1[0]);
        } catch (JSONException e) {
            Log.d(TAG, "getcodeValue0Error: " + key);
            temp = 0;
            e.printStackTrace();
        }
        return temp;
    }
    /**
     * Reads the percent after '+': "1+30" gives 30. It needs a '+' in the value, because index 1
     * is read directly.
     */
    public int  getcodeValue1(String key) {
        String[] value1;
        int temp;
        try {
            value1 = ((String) codeValueDictionary.get(key)).split("[+]");
            temp = Integer.parseInt(value1[1]);
        } catch (JSONException e) {
            Log.d(TAG, "getcodeValue1Error:" + key);
            temp = 0;
            e.printStackTrace();
        }
        return  temp;
    }
    /**
     * ran is 0..99, so a percent of 30 passes for ran 0..29, which is 30 of 100 calls. A percent
     * of 0 never passes, and 100 or more always passes.
     */
    public boolean getcodeValue1Random(String key) {
        int ran = 0;
        boolean temp = false;
        int temp1 = getcodeValue1(key);
        ran = (int) (Math.random() * 100);
        Log.d(TAG, "getcodeValue1Random keyName: " + key + "  ran: " + ran + "  temp: "  + temp1);
        temp = ran < temp1;
        return  temp;
    }
    /**
     * Blocks on a network fetch, so it must run off the main thread. Unlike the getters, a missing
     * key here makes it return true, not false.
     */
    public boolean handleJson(String Ad) {
        boolean isShow = true;
        String jsonStr = HttpURLConnectionUtil.doGet(httpcUrl);
        Log.d(TAG, "HookdevshowIntersAd: " + jsonStr);
        jsonTest.test3(jsonStr);
        this.GetJson(jsonStr);
        try {
            String value = (String) codeValueDictionary.get(Ad);
            String[] value1 = value.split("[+]");
            // A flag of "0" turns the ad off whatever the percent is.
            if (value1[0].equals("0")) {
                Log.d(TAG, "Hook广告配置没有广告: " + Ad + "json: " + value);
                isShow = false;
            } else {
                Log.d(TAG, "Hook广告配置有广告: " + Ad + "json: " + value1[1]);
                int ran = (int) (Math.random() * 100);
                Log.d(TAG, "Hook广告配置有广告Ad随机数: " + Ad + "json: " + ran);
                if (ran < Integer.parseInt(value1[1])) {
                    isShow = true;
                } else {
                    isShow = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isShow = true;
        }
        return isShow;
    }

    /**
     * mViewModel exists only after initReward, which initAd runs 1 s after being called.
     */
    public void openReward(String keyValue, RewardVideoAdViewModel.Functioncc functioncc) {
        if (getcodeValue0(keyValue) != 0) {
            if (getcodeValue1Random(keyValue)) {
                mViewModel.showAd(functioncc);
            }
        }
    }

    /**
     * Two independent rolls: the global "showInterstitilaAd" gate, then the per-placement key. If
     * both are "1+50", the ad shows on about 25% of calls.
     */
    public void showInterstitilaAd(String keyValue) {
        Log.d(TAG, "showInterstitilaAd1: ");
        if (getcodeValue0("showInterstitilaAd") != 0) {
            if (getcodeValue1Random("showInterstitilaAd")) {
                Log.d(TAG, "showInterstitilaAd2: ");
                if (getcodeValue0(keyValue) != 0) {
                    if (getcodeValue1Random(keyValue)) {
                        fullScreenInterstitialViewModel.showAd();
                    }
                }
            }
        }
    }

    public void showbanner() {
        if (getcodeValue0("showbanner") != 0) {
            if (getcodeValue1Random("showbanner")) {
                bannerViewModel.showAd();
            }
        }
    }
    /**
     * Passing here rolls keyValue again inside showYuans and inside showInterstitilaAd. That gives
     * keyValue up to three rolls per call. With every gate at "1+50", showYuans fires on about
     * 12.5% of calls.
     */
    public void showintersAndyuans(String keyValue) {
        if (getcodeValue0("showintersAndyuans") != 0) {
            if (getcodeValue1Random("showintersAndyuans")) {
                if (getcodeValue0(keyValue) != 0) {
                    if (getcodeValue1Random(keyValue)) {
                        showYuans(keyValue);
                        showInterstitilaAd(keyValue);
                    }
                }
            }
        }
    }

    public void showtemplateAd() {
        if (getcodeValue0("showtemplateAd") != 0) {
            if (getcodeValue1Random("showtemplateAd")) {
                templateAdViewModel.showAd();
            }
        }
    }

    public void showYuans(String keyValue) {
        Log.d(TAG, "showYuans: ");
        if (getcodeValue0("showYuans") != 0) {
            if (getcodeValue1Random("showYuans")) {
                if (getcodeValue0(keyValue) != 0) {
                    if (getcodeValue1Random(keyValue)) {
                        templateAdYuansViewModel.showAd();
                    }
                }

            }
        }
    }

    public void showYuansInterval() {
    }

    /**
     * The user's agreement is reported to the SDK before the login starts. The result arrives in
     * loginProcessListener.
     */
    public void showLogin() {
        Log.d(TAG, "showLogin: ");
        if (getInstance().getcodeValue0("showLogin") != 0) {
            if (getcodeValue1Random("showLogin")) {
                MiCommplatform.getInstance().onUserAgreed(mActivity);
                MiCommplatform.getInstance().miLogin(mActivity, getInstance().loginProcessListener);
            }
        }
    }

    /**
     * Opens secondActivity on top of mActivity. It is reached from initMiMoNewSdk, after the game
     * activity has been started.
     */
    public void showCompanyInfo() {
        Log.d(TAG, "showCompanyInfo: ");
        if (getInstance().getcodeValue0("showCompanyInfo") != 0) {
            if (getcodeValue1Random("showCompanyInfo")) {
                Intent intent = new Intent(mActivity, secondActivity.class);
                mActivity.startActivity(intent);
            }
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each init method reads mActivity at call time, so setActivity must come before it.
     */
    void initReward() {
        mViewModel = new ViewModelProvider.AndroidViewModelFactory(LynxBaseApp.sApplication)
                .create(RewardVideoAdViewModel.class);
        mViewModel.setActivity(mActivity);
        mViewModel.requestAd(isHorizontal);

    }

    void initFeedAdViewModel() {
        feedAdViewModel = new ViewModelProvider.AndroidViewModelFactory(LynxBaseApp.sApplication)
                .create(FeedAdViewModel.class);
        feedAdViewModel.setActivity(mActivity);
        ThreadUtil.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        feedAdViewModel.requestAd();
                    }
                },
                2000);
    }

    void initBannerViewModel() {
        bannerViewModel = new ViewModelProvider.AndroidViewModelFactory(LynxBaseApp.sApplication)
                .create(BannerAdViewModel.class);
        bannerViewModel.setActivity(mActivity);
        bannerViewModel.loadAd();
    }

    void initTemplateAdViewModel() {
        templateAdViewModel = new ViewModelProvider.AndroidViewModelFactory(LynxBaseApp.sApplication)
                .create(TemplateAdViewModel.class);
        templateAdViewModel.setActivity(mActivity);
        ThreadUtil.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        templateAdViewModel.loadAd();
                    }
                },
                1000);
    }
    void initTemplateAdYuansViewModel() {
        templateAdYuansViewModel = new ViewModelProvider.AndroidViewModelFactory(LynxBaseApp.sApplication)
                .create(TemplateAdViewModelYuans.class);
        templateAdYuansViewModel.setActivity(mActivity);
        ThreadUtil.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        templateAdYuansViewModel.loadAd();
                    }
                },
                1000);
    }
    void initfullScreenInterstitialViewModel() {
        fullScreenInterstitialViewModel = new ViewModelProvider.AndroidViewModelFactory(LynxBaseApp.sApplication)
                .create(FullScreenInterstitialViewModel.class);
        fullScreenInterstitialViewModel.setActivity(mActivity);
        ThreadUtil.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        fullScreenInterstitialViewModel.loadAd(isHorizontal);
                    }
                },
                1000);
    }

    /**
     * The view models are created 1 s after this call. The interstitial and template loads wait a
     * further 1 s, so their first load starts about 2 s in. A show method called before its view
     * model exists dereferences a null field.
     */
    public void initAd() {
        ThreadUtil.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        initfullScreenInterstitialViewModel();
                        initTemplateAdViewModel();
                        initTemplateAdYuansViewModel();
                        initBannerViewModel();
                        initReward();
                    }
                },
                1000);
    }
    void splash() {
    }

    void initSplash() {
        mySplashActivity = new ViewModelProvider.AndroidViewModelFactory(LynxBaseApp.sApplication).create(MySplashActivity.class);
        mySplashActivity.setActivity(mActivity);

    }
    void showAdNew() {
        Log.d(TAG, "showAd");
        // getValue() is null until an ad has loaded, and again after onAdShown clears it.
        mViewModel.getAd().getValue().showAd(mActivity);
        Log.d(TAG, "showAd11");
    }

    void showAd() {
        Log.d(TAG, "showAd: ");
        Log.d(TAG, "showAd111: ");
        Log.d(TAG, "showAd: " + mViewModel);
        Log.d(TAG, "showAdgetAd: " + mViewModel.getAd());
        Log.d(TAG, "showAdgetValue: " + mViewModel.getAd().getValue());
        Log.d(TAG, "showAdend: ");
        mViewModel.getAd().getValue()
                .setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                    @Override
                    public void onAdError(final MMRewardVideoAd ad, final MMAdError error) {
                        Log.d(TAG, "onAdError: ");
                    }

                    @Override
                    public void onAdVideoComplete(final MMRewardVideoAd ad) {
                        Log.d(TAG, "onAdVideoComplete: ");
                    }

                    @Override
                    public void onAdVideoSkipped(final MMRewardVideoAd ad) {
                        Log.d(TAG, "onAdVideoSkipped: ");
                    }

                    @Override
                    public void onAdReward(final MMRewardVideoAd ad, final MMAdReward reward) {
                        Log.d(TAG, "onAdReward: ");
                    }

                    @Override
                    public void onAdShown(final MMRewardVideoAd ad) {
                        // Clearing the value stops the same ad object from being shown twice. A
                        // later showAd needs a newly stored ad.
                        mViewModel.getAd().setValue(null);
                        Log.d(TAG, "onAdShown: ");
                    }

                    @Override
                    public void onAdClicked(final MMRewardVideoAd ad) {
                        Log.d(TAG, "onAdClicked: ");
                    }

                    @Override
                    public void onAdClosed(final MMRewardVideoAd ad) {
                        Log.d(TAG, "onAdClosed: ");
                    }
                });
        Log.d(TAG, "showAd: " + mViewModel);
        Log.d(TAG, "showAdgetAd: " + mViewModel.getAd());
        Log.d(TAG, "showAdgetValue: " + mViewModel.getAd().getValue());
        Log.d(TAG, "showAdend: ");
        // The ad is shown on the view model's activity, not on mActivity.
        mViewModel.getAd().getValue().showAd(mViewModel.mActivity);
    }

    public interface Functioncc {
        void call(boolean isFinish);
    }

}
