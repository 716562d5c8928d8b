/*
 * One text line at the bottom of the activity's content, holding the ad's title or a message; it
 * joins the screen only on its first show.
 */
package com.bytedance.sdk.openadsdk.component.reward.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.activity.base.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.material.MaterialMeta;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

/**
 * The line over a video page's end card: the ad's title, or a message of the end card's page.
 */
public class RewardView {
    private final TTBaseVideoActivity activity;
    private final TextView view;
    private AdModel ad;

    public RewardView(TTBaseVideoActivity activity) {
        this.activity = activity;
        view = new TextView(activity);
        view.setTextColor(Color.WHITE);
        // Black at alpha 160 of 255, so the end card shows through.
        view.setBackgroundColor(Color.argb(160, 0, 0, 0));
        view.setTag("reward_view");
    }

    public void setAdModel(AdModel ad) {
        this.ad = ad;
    }

    public void setMaterialMeta(MaterialMeta meta) {
        // With no meta the ad's title is used, so setAdModel must come first.
        view.setText(meta == null ? ad.getTitle() : meta.title);
    }

    public void showMessage(String message) {
        view.setText(message);
        show();
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public void show() {
        // A view may have only one parent, so the null check keeps later shows from adding it
        // again; hide only changes visibility and leaves the view attached.
        if (view.getParent() == null) {
            activity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        view.setVisibility(View.VISIBLE);
    }
}
