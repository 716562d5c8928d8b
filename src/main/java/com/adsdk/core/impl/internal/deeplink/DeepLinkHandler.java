/*
 * Starts an ACTION_VIEW activity for the URL in a new task, restricted to packageName when one is
 * given, and returns whether it was started. The result is false for a null context, an empty URL,
 * no matching activity, or any exception, which is logged.
 */
package com.adsdk.core.impl.internal.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.ad.layout.Logger2;

/**
 * Opens a link in the activity that takes it (in the given app when a package is given).
 */
public class DeepLinkHandler {
    private static final DeepLinkHandler INSTANCE = new DeepLinkHandler();

    public static DeepLinkHandler getInstance() {
        return INSTANCE;
    }

    public boolean open(Context context, String url, String packageName) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // NEW_TASK lets the intent start from a context that is not an activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // Resolving first turns a missing handler into false instead of an
            // ActivityNotFoundException.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger2.error("DeepLinkHandler", "open " + url, e);
            return false;
        }
    }
}
