/*
 * Lays out three small TextViews in a LinearLayout: an info line filled by bindData, then fixed
 * privacy and permission labels. bindData joins the non-empty name, developer and version, applies
 * the line and shadow styling, and wires each link's click to the listener along with its URL. The
 * listener is read at click time, so setOnItemClickListener may be called before or after
 * bindData.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's "five elements" row of an app ad: name, developer and version, and the links to its
 * privacy policy and its permissions.
 */
public class MimoTemplateFiveElementsView extends LinearLayout {
    private final TextView infoView;
    private final TextView privacyView;
    private final TextView permissionView;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onPrivacyClick(View view, String url);

        void onPermissionClick(View view, String url);
    }

    public MimoTemplateFiveElementsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order of these addText calls sets the order of the three views in the row.
        infoView = addText("");
        privacyView = addText("隐私");
        permissionView = addText("权限");
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(10);
        view.setPadding(0, 0, 12, 0);
        addView(view);
        return view;
    }

    public void setTextColor(int color) {
        infoView.setTextColor(color);
        privacyView.setTextColor(color);
        permissionView.setTextColor(color);
    }

    /** Shows the app's elements; singleLine keeps the row on one line, shadow draws the text over images. */
    public void bindData(String appName, String developer, String version, final String privacyUrl,
                         final String permissionUrl, boolean singleLine, boolean shadow) {
        StringBuilder info = new StringBuilder();
        // Example: name "A", an empty developer and version "1.0" give "A | 1.0"; the separator is
        // added only after some text exists, so skipped parts leave no stray bars.
        for (String part : new String[] {appName, developer, version}) {
            if (!TextUtils.isEmpty(part)) {
                info.append(info.length() == 0 ? "" : " | ").append(part);
            }
        }
        infoView.setText(info);
        infoView.setSingleLine(singleLine);
        for (TextView view : new TextView[] {infoView, privacyView, permissionView}) {
            // Radius 2 draws the shadow and radius 0 removes it, so a later bind with shadow false
            // clears an earlier one.
            view.setShadowLayer(shadow ? 2 : 0, 1, 1, Color.BLACK);
        }
        // The URLs are captured per bind, so clicks report the values from the most recent
        // bindData.
        privacyView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrivacyClick(v, privacyUrl);
            }
        });
        permissionView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPermissionClick(v, permissionUrl);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
