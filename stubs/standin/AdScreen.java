package standin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the full-screen ad screen of the ad SDKs (rewarded videos, interstitials): it shows
 * one ad view with a close button and tells the SDK stand-in when the user closes it.
 */
public class AdScreen extends Activity {
    private FrameLayout root;
    private Runnable onClose;

    public static void show(Context context, View view, Runnable onClose) {
        StandInAds.start(context, AdScreen.class, view, onClose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object[] show = StandInAds.shown(this);
        if (show == null) {
            return;
        }
        View view = (View) show[0];
        onClose = (Runnable) show[1];
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        root = new FrameLayout(this);
        root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(StandInAds.closeButton(this, this::close), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        root.removeAllViews();
        finish();
        onClose.run();
    }
}
