/*
 * Opens a page given as intent extras. openWebPage packs the URL and the title into the intent,
 * and onCreate lays the title over a WebView that loads the URL.
 */
package com.bytedance.sdk.openadsdk.core.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.adsdk.common.base.utils.ActivityStarter;

/**
 * The SDK's web page: a title over the page at a URL (an ad's landing page, an app's permission
 * or privacy page).
 */
public class TTDelegateActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private WebView webView;

    public static void openWebPage(Context context, String url, String title, int sourceType) {
        ActivityStarter.start(context, new Intent(context, TTDelegateActivity.class).putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty URL closes the page at once, before any view exists, which is why
        // webView may still be null in onDestroy.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        page.addView(title);
        webView = new WebView(this);
        // A height of 0 with weight 1 gives the WebView all the height left under the title.
        page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy so the WebView is released with its activity.
            webView.destroy();
        }
        super.onDestroy();
    }
}
