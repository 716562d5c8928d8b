package app.ads.sdk.internal.core.click;

import android.view.View;

/**
 * Sets a view's click listener, where the view is there.
 */
public final class ClickHelper {
    private ClickHelper() {
    }

    /**
     * A null view is skipped; a null listener clears the view's listener.
     */
    public static void bind(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
