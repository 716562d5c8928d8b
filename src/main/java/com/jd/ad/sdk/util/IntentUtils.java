package com.jd.ad.sdk.util;

import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    /** An intent that opens the URL in the app that handles it, startable from any context. */
    public static Intent buildViewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when starting from a context that is not an activity; starting such an intent
        // without this flag fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
