package com.jd.ad.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.miui.zeus.mimo.sdk.view.WebViewActivity;

/** The landing page of a JD ad: the ad web page of the shared ad layer, for a URL. */
public class JadWebviewActivity extends WebViewActivity {
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, JadWebviewActivity.class);
        intent.putExtra(EXTRA_LOAD_URL, url);
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // page. Without the flag, that call throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
