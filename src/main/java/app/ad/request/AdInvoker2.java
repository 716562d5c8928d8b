/*
 * Checks network state before handing each ad request to one shared request task, and reports
 * failures through the request's own listener.
 */
package app.ad.request;

import android.content.Context;

import app.ad.fetch.AdRequestTask;
import app.ad.fetch.model.AdRequest;
import app.ad.layout.AppContext;
import app.ad.layout.Logger2;
import app.ad.layout.error.AdError2;
import com.jd.ad.sdk.network.NetworkUtils;

import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.utils.network.AdNetType;

public class AdInvoker2 implements AdInvoker {
  private static final String TAG = "MimoAdInvoker";

  public AdRequestTask requester = new AdRequestTask();

  public static AdInvoker2 instance;

  /**
   * Lazily creates one shared invoker; the class lock is taken only while the instance is still
   * unset.
   */
  public static AdInvoker getInstance() {
    if (instance == null) {
      synchronized (AdInvoker2.class) {
        if (instance == null) {
          instance = new AdInvoker2();
        }
      }
    }
    return instance;
  }

  @Override
  public void requestAd(AdRequest request) {
    Logger2.info(TAG, "startRequest");
    try {
      Context context = AppContext.getContext();
      // Without a network, the listener gets a no-network error and nothing is sent.
      if (!NetworkUtils.isNetworkAvailable(context)) {
        Logger2.error(TAG, "network is not accessible");
        AdError2 adError = new AdError2();
        adError.setMessage("no network");
        request.listener.onFailure(adError);
        return;
      }
      boolean fastNetwork;
      // Wi-Fi or 4G counts as fast. Any other network type only logs a warning, and the request
      // still goes ahead.
      if (NetworkUtils.isNetworkType(context, AdNetType.NETWORK_WIFI.value())
          || NetworkUtils.isNetworkType(context, AdNetType.NETWORK_4G.value())) {
        fastNetwork = true;
      } else {
        fastNetwork = false;
      }
      if (!fastNetwork) {
        Logger2.warn(TAG, "slow network");
      }
      Logger2.info(TAG, "start real time request");
      requester.request(request);
    } catch (Exception e) {
      Logger2.error(TAG, "getAdResponse exception:", e);
      request.listener.onFailure(new AdError2(MimoAdError.ERROR_2001));
    }
  }
}
