/*
 * Loads one template ad for a unit id and hands it to a UI controller for display. load stores the
 * load listener and sends an AdRequest through AdInvoker2. Its callback either reports a failure
 * through notifyLoadFailed, or passes the first returned ad to callBackDataToMediation and then to
 * handleAdRequestSuccess, which keeps it and signals onAdLoaded. show later gives that stored ad
 * to the TemplateUIController built in the constructor, so show relies on a successful load having
 * happened first.
 */
package app.template.ui;

import android.view.ViewGroup;

import app.ad.layout.Logger2;
import app.ad.layout.error.AdError2;
import app.ad.AdRequestListener;
import app.ad.fetch.model.AdRequest;
import app.ad.request.AdInvoker2;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class TemplateAdImpl {
    public TemplateUIController controller;  //广告管理类
    public TemplateAd.TemplateAdLoadListener loadListener; //广告加载监听器
    public BaseAdInfo adInfo; //服务端返回的广告数据

    public TemplateAdImpl() {
        controller = new TemplateUIController();
    }

    /**
     * 销毁广告，移除广告视图，清空资源。释放资源，不再需要显示广告时可调用
     */
    public void destroy() {
        Logger2.d("TemplateAdImpl", "destroy");
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * 展示广告
     *
     * @param container 要展示的广告的容器
     * @param listener  广告交互监听器
     */
    public void show(final ViewGroup container, TemplateAd.TemplateAdInteractionListener listener) {
        Logger2.d("TemplateAdImpl", "show");
        controller.show(adInfo, container, listener);
    }

    /**
     * Forwards the error's code and message to the load listener; with no listener set, the
     * failure is only logged.
     */
    public final void notifyLoadFailed(AdError2 error) {
        Logger2.w("TemplateAdImpl", "notifyLoadFailed error.code=" + error.getCode() + ",error.msg=" + error.getMsg());
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getCode(), error.getMsg());
        }

    }

    /**
     * 通过反射将dspWeight回传给mediation的加载监听器
     */
    public final void callBackDataToMediation(BaseAdInfo adInfo) {
        JSONArray jsonArray = adInfo.getDspWeight();
        if (jsonArray == null) {
            Logger2.d("TemplateAdImpl", "callBackDataToMediation:  jsonArray is null");
        } else {
            try {
                // The weights go out only when the listener's class description contains this
                // name. The setter is then looked up on a class loaded by name and invoked on the
                // listener. A missing class or method, or a listener that is not an instance of
                // that class, throws and is caught below, so loading carries on without the
                // weights.
                if (loadListener.getClass().toString().contains("MiMoAdTemplateAdapter")) {
                    Class<?> clazz = Class.forName("com.xiaomi.ad.mediation.mimo.MediationTemplateAdLoadListener");
                    Method jsonArrayMethod = clazz.getMethod("setDspWeight", JSONArray.class);
                    jsonArrayMethod.setAccessible(true);
                    jsonArrayMethod.invoke(loadListener, adInfo.getDspWeight());
                }
            } catch (Exception e) {
                Logger2.d("TemplateAdImpl", "callBackDataToMediation:", e);
            }
        }
    }

    /**
     * 加载广告，异步回调
     *
     * @param upId     广告单元id
     * @param listener 广告加载监听器
     */
    public void load(String upId, TemplateAd.TemplateAdLoadListener listener) {
        Logger2.d("TemplateAdImpl", "load");
        // Kept before the request is sent so the asynchronous callbacks below, and
        // callBackDataToMediation, report to this listener.
        this.loadListener = listener;
        AdRequest request = new AdRequest();
        request.adType = 1;
        request.upId = upId;
        request.offset = String.valueOf(0);
        request.listener = new AdRequestListener() {
            @Override
            public void onSuccess(List<BaseAdInfo> adInfos) {
                // Only the first ad is used: a null list, an empty list or a null first element
                // all end in ERROR_2001, so a list [null, ad] fails even though a second ad
                // exists.
                if (adInfos != null && adInfos.size() > 0) {
                    BaseAdInfo adInfo = adInfos.get(0);
                    if (adInfo == null) {
                        notifyLoadFailed(new AdError2(MimoAdError.ERROR_2001));
                        return;
                    }
                    Logger2.d("TemplateAdImpl", "onLoad() onSuccess()");
                    // Weights are handed over before handleAdRequestSuccess, so the mediation
                    // listener has them by the time onAdLoaded fires.
                    callBackDataToMediation(adInfo);
                    handleAdRequestSuccess(adInfo);
                } else {
                    //返回广告为空
                    notifyLoadFailed(new AdError2(MimoAdError.ERROR_2001));
                }
            }

            @Override
            public void onFailure(AdError2 error) {
                Logger2.w("TemplateAdImpl", "loadAndShow onFailure errorCode=" + error.getCode());
                notifyLoadFailed(error);
            }
        };
        AdInvoker2.getInstance().requestAd(request);
    }

    /**
     * Stores the ad for show() to render; if show runs before this, adInfo is still null and the
     * controller reports a render failure with ERROR_3008.
     */
    public final void handleAdRequestSuccess(BaseAdInfo adInfo) {
        Logger2.d("TemplateAdImpl", "handleAdRequestSuccess");
        this.adInfo = adInfo;
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
    }
}
