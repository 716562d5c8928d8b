/*
 * Lays out a splash as a vertical column, with the ad container taking the height above the
 * compliance bar. A skip button over the top-end corner runs the given callback. setExpressView
 * fills the container, and setComplianceBarVisibility shows or hides the bar.
 */
package com.bytedance.sdk.openadsdk.core.component.splash.express;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;

import org.json.JSONObject;

/**
 * The splash on screen: the ad's express view, the compliance bar of an app ad (its name, version
 * and developer) under it, and a skip button (tag "skip").
 */
public class SplashView extends FrameLayout {
    private final FrameLayout adContainer;
    private final TextView complianceBar;

    public SplashView(Context context, AdModel ad, Runnable onSkip) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        adContainer = new FrameLayout(context);
        // A height of 0 with weight 1 gives the ad all of the column's height not taken by the
        // bar.
        column.addView(adContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        complianceBar = new TextView(context);
        JSONObject app = ad.json.optJSONObject("compliance");
        if (app != null) {
            // Missing keys read as empty strings; with no "compliance" object the bar stays empty
            // but is still added.
            complianceBar.setText(app.optString("name") + " " + app.optString("version") + " " + app.optString("developer"));
        }
        column.addView(complianceBar);
        addView(column);
        Button skip = new Button(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.DKGRAY);
        skip.setTag("skip");
        skip.setOnClickListener(v -> onSkip.run());
        // Added after the column, so it draws above the ad.
        addView(skip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setComplianceBarVisibility(int visibility) {
        complianceBar.setVisibility(visibility);
    }

    public void setExpressView(NativeExpressView view) {
        // Removing first keeps a single express view in the container.
        adContainer.removeAllViews();
        adContainer.addView(view);
    }
}
