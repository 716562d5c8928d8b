package com.jd.ad.sdk.report;

import android.app.Application;
import android.text.TextUtils;

import com.jd.ad.sdk.network.HttpRequest2;

/**
 * Sends an ad's tracking URLs (its show or click monitors): a GET each, off the main thread. It
 * sends from the SDK's init on.
 */
public class AdReportManager {
    private static final AdReportManager INSTANCE = new AdReportManager();
    private Application application;

    public static AdReportManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void reportUrls(String[] urls) {
        // Before init nothing is sent, and the URLs are dropped, not queued.
        if (urls == null || application == null) {
            return;
        }
        for (String url : urls) {
            // Null and empty entries are skipped. Each other URL goes as its own GET.
            if (!TextUtils.isEmpty(url)) {
                HttpRequest2.builder().url(url).method(HttpRequest2.HttpMethod.GET).enqueueIo();
            }
        }
    }

    public void report(String[] urls) {
        reportUrls(urls);
    }
}
