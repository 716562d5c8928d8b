/*
 * Passes landing-page download events to TordaVikManager: when JavaScript reports a download
 * start, the ad info given at construction is copied through cloneByJson, stamped with the current
 * time, and cached.
 */
package app.webview;

import android.content.Context;
import android.webkit.WebView;

import tordavik.TordaVikManager;

import com.miui.zeus.landingpage.sdk.js.LPJsCallee;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class AdDownloadCallee extends LPJsCallee {
  public BaseAdInfo adInfo;

  public AdDownloadCallee(Context context, WebView webView, BaseAdInfo adInfo) {
    super(context, webView);
    this.adInfo = adInfo;
  }

  public final BaseAdInfo cloneAdInfo(BaseAdInfo adInfo) {
    if (adInfo == null) {
      return null;
    } else {
      return adInfo.cloneByJson();
    }
  }

  @Override
  public void downloadStart(String str) {
    super.downloadStart(str);
    // The copy keeps the timestamp off the adInfo field. If adInfo is null, null is still passed
    // to cacheAdInfo.
    BaseAdInfo baseAdInfo = cloneAdInfo(adInfo);
    if (baseAdInfo != null) {
      baseAdInfo.setDownloadStartTime(System.currentTimeMillis());
    }
    TordaVikManager.getInstance().cacheAdInfo(baseAdInfo);
  }
}
