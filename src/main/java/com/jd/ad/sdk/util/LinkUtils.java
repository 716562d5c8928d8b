/*
 * Replaces the __SDKAC__ macro in ad URLs using the AdContext's MacroResolver, and opens links
 * through ACTION_VIEW intents. openLink tries the deep link first and falls back to the in-app
 * webview with the normal URL.
 */
package com.jd.ad.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jd.ad.sdk.activity.JadWebviewActivity;
import com.jd.ad.sdk.macro.MacroResolver;
import com.jd.ad.sdk.model.AdContext;
import com.jd.ad.sdk.report.EventReporter;

/**
 * 链接宏替换与跳转
 */
public class LinkUtils {

    /**
     * 替换链接中的 __SDKAC__ 宏
     */
    public static String resolveMacros(String linkUrl, AdContext adContext) {
        if (TextUtils.isEmpty(linkUrl) || !linkUrl.contains("__SDKAC__")) {
            // URLs that are null, empty or lack the macro come back unchanged, as they also do
            // when no resolver is available.
            return linkUrl;
        }
        MacroResolver macroResolver = null;
        if (adContext != null && adContext.getMacroResolver() != null) {
            macroResolver = adContext.getMacroResolver();
        }
        // The resolver receives the whole URL, and every occurrence of the macro is replaced with
        // the same resolved value.
        return !TextUtils.isEmpty(linkUrl) && macroResolver != null ? linkUrl.replaceAll("__SDKAC__", macroResolver.resolve(linkUrl)) : linkUrl;
    }

    public static String[] resolveMacros(String[] linkUrlArray, AdContext adContext) {
        if (linkUrlArray == null || linkUrlArray.length == 0) {
            return linkUrlArray;
        }

        // Fills a new array and leaves the input untouched; null entries stay null.
        String[] newLinkUrlArray = new String[linkUrlArray.length];
        for (int index = 0; index < linkUrlArray.length; index++) {
            newLinkUrlArray[index] = resolveMacros(linkUrlArray[index], adContext);
        }
        return newLinkUrlArray;
    }

    public static boolean tryOpenLink(Context context, String url) {
        boolean flag = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            flag = true;
        } catch (Exception exp) {
            // Any launch failure is reported with code 20040 and turns into a false return instead
            // of propagating.
            EventReporter.report(EventReporter.EVENT_CATEGORY, EventReporter.EVENT_TYPE, 20040, exp.getMessage());
            flag = false;
        }
        return flag;
    }

    public static void openLink(Context context, String deepUrl, String normalUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(deepUrl);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception exp) {
            // Any failure to launch the deep link, such as no app to handle it, falls back to the
            // webview with normalUrl.
            LinkUtils.openWebview(context, normalUrl);
        }
    }

    public static void openWebview(Context context, String url) {
        // A null context or empty URL does nothing, and launch exceptions are only printed.
        if (!TextUtils.isEmpty(url) && context != null) {
            try {
                JadWebviewActivity.startActivity(context, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
