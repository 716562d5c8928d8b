package com.miui.zeus.landingpage.sdk.js;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Stand-in for the landing-page SDK's JavaScript bridge base (outside code, not rebuilt here): the
 * page calls downloadStart when the player starts the app download; subclasses add their part.
 */
public class LPJsCallee {
    protected Context context;
    protected WebView webView;

    public LPJsCallee(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @JavascriptInterface
    public void downloadStart(String json) {
        Log.d("LPJsCallee", "downloadStart " + json);
    }

    public void onDestroy() {
        webView = null;
    }
}
