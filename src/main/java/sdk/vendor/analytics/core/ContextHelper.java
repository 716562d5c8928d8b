/*
 * Resolves a Context to its application Context; the class cannot be instantiated.
 */
package sdk.vendor.analytics.core;

import android.content.Context;

public final class ContextHelper {
    private ContextHelper() {
    }

    public static Context getAppContext(Context context) {
        return context.getApplicationContext();
    }
}
