/*
 * Sets up a WebView for ad landing pages: JavaScript and DOM storage are on, http and https links
 * load inside the view, and any other scheme is handed to the system as a browsable VIEW intent.
 * The constructor calls init, which stores the context that the client reads through contextOf.
 * release destroys the view and then clears that context. attachJsCallee exposes the callee as the
 * "miui" JavaScript object only when UrlChecker accepts the deeplink. The object is visible to
 * pages loaded after that call.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ad.layout.Logger2;
import app.ad.layout.UrlChecker;

public class AdWebView extends WebView {
  public Context context;
  public AdDownloadCallee jsCallee;

  public AdWebView(Context context) {
    super(context);
    init(context);
  }

  public final void setupSettings() {
    getSettings().setLoadWithOverviewMode(true);
    getSettings().setUseWideViewPort(true);
    getSettings().setDomStorageEnabled(true);
    getSettings().setMediaPlaybackRequiresUserGesture(false);
    getSettings().setJavaScriptEnabled(true);
    getSettings().setDatabaseEnabled(true);
    getSettings().setDefaultTextEncodingName("UTF-8");
    getSettings().setBlockNetworkImage(false);
    getSettings().setAllowContentAccess(false);

    getSettings().setAllowFileAccess(true);

    setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // On M and above, the super call in the request-based overload passes main-frame errors on
        // to this method, so logging only below M stops each error being logged twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          Logger2.error("MimoWebView", String.format("onReceivedError failingUrl : %s,errorCode : %s", failingUrl, errorCode));
        }
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          // Failed subresources such as images or scripts are not logged; only main-frame errors
          // are.
          if (request.isForMainFrame()) {
            Logger2.error("MimoWebView", String.format("onReceivedError failingUrl : %s, errorCode : %s", request.getUrl().toString(), error.getErrorCode()));
          }
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.debug("MimoWebView", "shouldOverrideUrlLoading : url ", url);
        boolean overrideUrlLoading = true;
        if (url.startsWith("http:") || url.startsWith("https:")) {
          overrideUrlLoading = false;
        } else {
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With component and selector cleared, only the URI decides which app receives the
            // intent.
            intent.setComponent(null);
            intent.setSelector(null);
            // This flag is required because the stored context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contextOf(AdWebView.this).startActivity(intent);
          } catch (Exception e) {
            Logger2.error("MimoWebView", "shouldOverrideUrlLoading e : ", e);
          }
        }
        return overrideUrlLoading;
      }
    });

  }

  public static Context contextOf(AdWebView adWebView) {
    return adWebView.context;
  }

  public final void init(Context context) {
    Logger2.debug("MimoWebView", "init");
    this.context = context;
    setBackground(new ColorDrawable(Color.WHITE));
    setupSettings();
  }

  public void attachJsCallee(String deeplink, AdDownloadCallee adDownloadCallee) {
    jsCallee = adDownloadCallee;
    // A null callee still overwrites the field, so release then skips onDestroy.
    if (jsCallee != null && UrlChecker.isTrusted(deeplink)) {
      addJavascriptInterface(jsCallee, "miui");
    }
  }

  public void release() {
    if (jsCallee != null) {
      jsCallee.onDestroy();
    }
    // The callee is torn down before the view is destroyed. After this, contextOf returns null.
    destroy();
    context = null;
  }
}
