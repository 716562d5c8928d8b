/*
 * Inflates the popup from a layout looked up by name at run time. It wires the title and buttons
 * through ids that are also looked up by name, so each setter searches the view tree again on
 * every call. Make the view with create before calling the setters, because they need the child
 * views that layout supplies.
 */
package com.miui.zeus.mimo.sdk.activate.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.layout.ResourceUtils;

/**
 * The activation popup's view, style A: a message, a cancel and an open button
 * (layout mimo_activate_popup_a).
 */
public class ActivatePopupStyleViewA extends LinearLayout {
    public ActivatePopupStyleViewA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ActivatePopupStyleViewA create(Activity activity) {
        // Inflated with a null parent, so the root's layout parameters are not applied. The cast
        // needs the layout's root to be this class.
        return (ActivatePopupStyleViewA) LayoutInflater.from(activity)
                .inflate(ResourceUtils.getLayoutId("mimo_activate_popup_a"), null);
    }

    /**
     * Throws if the layout lacks a TextView with this id.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(ResourceUtils.getId("mimo_activate_title"))).setText(title);
    }

    public void setClickCancelBtn(View.OnClickListener listener) {
        findViewById(ResourceUtils.getId("mimo_activate_cancel")).setOnClickListener(listener);
    }

    public void setClickOpenBtn(View.OnClickListener listener) {
        findViewById(ResourceUtils.getId("mimo_activate_open")).setOnClickListener(listener);
    }
}
