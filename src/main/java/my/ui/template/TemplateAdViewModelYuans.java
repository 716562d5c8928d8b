package my.ui.template;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lynx.boot.utils.ThreadUtil;
import com.szkj.ttwq.mi.R;
import app.ad.layout.Logger2;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.Arrays;
import java.util.List;

import my.Manager.AdManager;
import my.floatView.Utils;

/**
 * Holds one MMAdTemplate built from a randomly chosen placement ID, loads a template ad into a
 * container overlaid on the activity window, shows it, and after a click or dismissal destroys it
 * and loads the next one.
 */
public class TemplateAdViewModelYuans extends AndroidViewModel {
    public Application mApplication;
    private MMAdTemplate mAdTemplate;
    private static final String TAG = "MMAdYuans";
    private static String TEMPLATE_AD_1 = "YOUR_TEMPLATE_AD_ID_1";
    private static String TEMPLATE_AD_2 = "YOUR_TEMPLATE_AD_ID_2";
    private static String TEMPLATE_AD_3 = "YOUR_TEMPLATE_AD_ID_3";
    private static String TEMPLATE_AD_4 = "YOUR_TEMPLATE_AD_ID_4";
    private static String TEMPLATE_AD_5 = "YOUR_TEMPLATE_AD_ID_5";
    private static String TEMPLATE_AD_6 = "YOUR_TEMPLATE_AD_ID_6";

    private int AD_PADDING_SIZE_BIG = 0;
    private int AD_PADDING_SIZE_MIDDLE = 50;
    private int AD_PADDING_SIZE_SMALL = 100;
    private List<String> templateIdList = Arrays.asList(TEMPLATE_AD_1,TEMPLATE_AD_2,TEMPLATE_AD_3,TEMPLATE_AD_4,TEMPLATE_AD_5,TEMPLATE_AD_6);
    private List<Integer> adSizeList = Arrays.asList(AD_PADDING_SIZE_BIG,AD_PADDING_SIZE_MIDDLE,AD_PADDING_SIZE_SMALL);
    private int mSize = 0;
    private MutableLiveData<MMTemplateAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();

    public int loadIdIndex = 2;
    private LinearLayout floatView;
    private  ViewGroup mContainer;
    private FrameLayout.LayoutParams layoutParams;
    public Activity mActivity;
    private boolean isAdready = false;

    public TemplateAdViewModelYuans(Application application) {
        super(application);
        this.mApplication = application;
        loadIdIndex = getRandomloadIdIndex();
        Log.d(TAG, "TemplateAdViewModelYuansloadIdIndex: " + loadIdIndex);
        initAdTemplate(loadIdIndex);
    }

    public MutableLiveData<MMTemplateAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }


    /**
     * Tries slots 0 to 4 in order, and the first slot that passes its chance check wins. If none
     * passes, the result is 0, so slot 0 is the fallback. Index 5 of templateIdList is never
     * chosen.
     */
    int getRandomloadIdIndex(){
        for (int i = 0; i < 5; i++) {
            int index = getcodeValue1yuansloadIdIndex("yuansloadIdIndex" + i, i);
            if (index != -1){
                return index;
            }
        }
        return 0;
    }

    /**
     * The remote value acts as a percentage chance. num falls in 0..99, so a value of 30 passes
     * about 30% of the time, a value of 0 never passes, and 100 or more always passes. Returns -1
     * when the check fails.
     */
    int getcodeValue1yuansloadIdIndex(String key,int number){
        int num = (int)(Math.random()*100);
        int value = AdManager.getInstance().getcodeValue1(key);
        if (num < value){
            return number;
        } else {
            return -1;
        }
    }

    /**
     * Replaces the previous template without destroying it first. The index must be below
     * templateIdList.size() (6), or get throws.
     */
    public void initAdTemplate(int index){
        Log.d(TAG, "initAdTemplate: ");
        mAdTemplate = new MMAdTemplate(mApplication, templateIdList.get(index));
        mAdTemplate.onCreate();
    }

    /**
     * Needs setActivity first, because mContainer is null until then. The index picked here is
     * only used by the next initAdTemplate call, in onCleared, not by this load.
     */
    public void loadAd() {
        Log.d(TAG, "loadAd: ");
        loadIdIndex = getRandomloadIdIndex();
        Log.d(TAG, "TemplateAdViewModelYuansloadIdIndex: " + loadIdIndex);
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        // mSize comes from setAdSize, so padding must be chosen before calling loadAd to affect
        // this load.
        mContainer.setPadding(mSize,mSize,mSize,mSize);
        adConfig.setTemplateContainer(mContainer);
        mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener () {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                Log.d(TAG, "onTemplateAdLoaded: ");
                if (list != null && !list.isEmpty()) {
                    Log.d(TAG, "onTemplateAdLoaded111: ");
                    // Only the first ad is kept.
                    mAd.setValue(list.get(0));
                    isAdready = true;
                } else {
                    Log.d(TAG, "onTemplateAdLoaded222: ");
                    mAdError.setValue(new MMAdError(-100));
                }
            }
            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                Log.d(TAG, "onTemplateAdLoadError: ");
                mAdError.setValue(mmAdError);
                isAdready = false;
            }
        });
        // load reports its result through the callbacks, so this usually logs the value from the
        // previous load.
        Log.d(TAG, "isAdready: " + isAdready);
    }


    /**
     * Assumes mAd already holds an ad. If loading failed or has not finished, getValue() is null
     * and this throws.
     */
    void delayShowAd(){
        getAd().getValue().showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            //广告点击回调
            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked: ");
                onCleared();
            }
            //广告消失回调
            @Override
            public void onAdDismissed() {
                Log.d(TAG, "onAdDismissed: ");
                onCleared();
            }
            //广告加载成功回调
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded: ");

            }
            //广告渲染失败回调
            @Override
            public void onAdRenderFailed() {
                Log.d(TAG, "onAdRenderFailed: ");
            }
            //广告曝光回调
            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow: ");
            }
            @Override
            public void onError(MMAdError mmAdError) {
                Logger2.e("TemplateAdFragment",
                        "code = " + mmAdError.errorCode + "msg = " + mmAdError.errorMessage);
            }
        });
    }


    @Override
    protected void onCleared() {
        Log.d(TAG, "onCleared: ");
        super.onCleared();
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                MMTemplateAd value = mAd.getValue();
                if (value != null) {
                    value.destroy();
                }
            }
        }, 20);

        // The next ad is loaded only while the activity lives; when the framework clears this
        // view model because the activity finishes, the old ad is just destroyed.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing()) {
                    return;
                }
                initAdTemplate(loadIdIndex);
                loadAd();
            }
        }, 200);
    }

    //切换广告容器内边距大小
    public void setAdSize(int i){
        // i must be 0..2, giving padding 0, 50 or 100.
        mSize = adSizeList.get(i);
    }

    //设置透明度效果
    public void setAlpha() {
        // A remote value of 80 gives an alpha of 0.8. The int is cast to float before dividing, so
        // the fraction is not truncated to 0.
        float value = (float) AdManager.getInstance().getcodeValue1("AlphaYuans") / 100;
        Log.d(TAG, "setAlpha: " + value);
        mContainer.setAlpha(value);
    }

    //显示广告的主要容器初始化
    public void setActivity(Activity activity) {

        Log.d(TAG, "setActivity: ");
        mActivity = activity;

        // This inflated view is not attached anywhere. mContainer is overwritten below.
        View view = View.inflate(activity, Utils.getLayout(
                activity, "fragment_templateyuans"),
                null);
        mContainer = view.findViewById(R.id.template_yuans_container);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        floatView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_templateyuans, null);
        mContainer = floatView.findViewById(R.id.template_yuans_container);
        setAlpha();
        // Overlays the ad layout on top of the activity's existing content, full size and aligned
        // to the top.
        activity.getWindow().addContentView(floatView, layoutParams);
        floatView.setVisibility(View.VISIBLE);
        setAdSize(0);
    }

    public void showAd() {
        Log.d(TAG, "showAd: ");
        Log.d(TAG, "showAd: " + getAd());
        Log.d(TAG, "showAd: " + getAd().getValue());
        if (getAd().getValue() == null) {
            return;
        }
        Log.d(TAG, "showAd: " + getAd().getValue().mAdId);
        Log.d(TAG, "showAd: " + getAd().getValue().getAdId());
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayShowAd();
            }
        }, 100);
    }
}
