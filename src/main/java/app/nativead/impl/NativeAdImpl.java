/*
 * Loads a single native ad and connects it to its view. loadAd stores the load listener and hands
 * an AdRequest to AdInvoker2; the request's callbacks are posted to the UI thread, where handleAds
 * or onLoadFailed reports to that listener. On success the first ad goes both to the
 * NativeAdUIController, which bindView later attaches to a view, and to a new NativeAdDataImpl
 * passed to the caller. release only forwards to the controller.
 */
package app.nativead.impl;

import android.view.View;

import app.ad.layout.Logger2;
import app.ad.layout.ThreadUtils;
import app.ad.request.AdInvoker2;

import app.ad.AdRequestListener;
import app.ad.fetch.model.AdRequest;
import app.ad.layout.error.AdError2;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class NativeAdImpl {
    public NativeAd.NativeAdLoadListener loadListener;

    public NativeAdUIController uiController = new NativeAdUIController();

    public void release() {
        if (uiController != null) {
            uiController.release();
        }
    }

    public void bindView(View view, NativeAd.NativeAdInteractionListener interactionListener) {
        uiController.bindView(view, interactionListener);
    }

    public final void onLoadFailed(AdError2 error) {
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getErrorCode(), error.getErrorMessage());
        }
    }

    // Hands the DSP weight to the mediation feed adapter through reflection
    public final void sendDspWeight(BaseAdInfo adInfo) {
        // A null weight only logs; the reflective call is skipped entirely.
        if (adInfo.getDspWeight() == null) {
            Logger2.log("NativeAdImpl", "callBackDataToMediation:  jsonArray is null");
        } else {
            try {
                // Only listeners whose class name contains that adapter name are targeted. A
                // missing class, a missing method, a listener that is not an instance of the
                // looked-up type, or a null listener throws, and the catch below logs it instead
                // of failing the load.
                if (this.loadListener.getClass().toString().contains("MiMoAdFeedAdapter")) {
                    Class cl = Class.forName("com.xiaomi.ad.mediation.mimo.MediationFeedAdLoadListener");
                    Method m = cl.getMethod("setDspWeight", JSONArray.class);
                    m.setAccessible(true);
                    m.invoke(this.loadListener, adInfo.getDspWeight());
                }

            } catch (Exception e) {
                Logger2.log("NativeAdImpl", "callBackDataToMediation:", e);
            }

        }
    }

    public void loadAd(String adId, NativeAd.NativeAdLoadListener loadListener) {
        this.loadListener = loadListener;
        AdRequest adRequest = new AdRequest();
        adRequest.adType = 1;
        adRequest.upId = adId;
        adRequest.offset = String.valueOf(1);

        adRequest.listener = new AdRequestListener() {
            @Override
            public void onSuccess(List<BaseAdInfo> adInfos) {
                // Results may arrive on another thread, so both outcomes are posted to the UI
                // thread before the listener or the controller is touched.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAds(adInfos);
                    }
                });
            }

            @Override
            public void onFailure(AdError2 error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadFailed(error);
                    }
                });
            }
        };

        AdInvoker2.getInstance().requestAd(adRequest);
    }

    public final void handleAds(List<BaseAdInfo> adInfos) {
        if (adInfos == null || adInfos.size() <= 0) {
            onLoadFailed(new AdError2(MimoAdError.ERROR_2001));
            return;
        }

        // Only the first element is used, and any further ads in the list are ignored. A null
        // first element fails with the same 2001 error as an empty list.
        BaseAdInfo adInfo = adInfos.get(0);
        if (adInfo == null) {
            onLoadFailed(new AdError2(MimoAdError.ERROR_2001));
        } else {
            // The weight is forwarded and the controller gets the ad before onAdLoadSuccess, so a
            // view bound inside that callback already tracks this ad.
            sendDspWeight(adInfo);

            uiController.setAdInfo(adInfo);

            NativeAdDataImpl adData = new NativeAdDataImpl();
            adData.setAdInfo(adInfo);

            if (loadListener != null) {
                loadListener.onAdLoadSuccess(adData);
            }
            return;
        }
    }

}
