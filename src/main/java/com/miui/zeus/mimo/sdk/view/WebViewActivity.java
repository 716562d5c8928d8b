/*
 * Opens a web page for an ad. The URL from the load_url extra wins; otherwise it uses the landing
 * page of the ad looked up by the id extra. With no URL the activity finishes at once. Otherwise
 * the web view gets a download callee for that page, loads it, and is released on destroy.
 */
package com.miui.zeus.mimo.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.feedback.AdFeedbackReporter;
import app.webview.AdDownloadCallee;
import app.webview.AdWebView;

/**
 * The landing page of an ad (extra "id"), or of the page in extra "load_url".
 */
public class WebViewActivity extends Activity {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_LOAD_URL = "load_url";
    private AdWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id is read as -1.
        BaseAdInfo ad = AdFeedbackReporter.get(getIntent().getLongExtra(EXTRA_ID, -1));
        String url = getIntent().getStringExtra(EXTRA_LOAD_URL);
        if (TextUtils.isEmpty(url) && ad != null) {
            url = ad.getLandingPageUrl();
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = new AdWebView(this);
        webView.attachJsCallee(url, new AdDownloadCallee(this, webView, ad));
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.release();
        }
        super.onDestroy();
    }
}
