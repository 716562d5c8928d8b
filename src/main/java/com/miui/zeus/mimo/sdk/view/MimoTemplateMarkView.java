/*
 * Shows the tags on one line joined by a middle dot, so ["a","b"] becomes "a · b"; a null list
 * clears the text.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * The app's tags.
 */
public class MimoTemplateMarkView extends TextView {
    public MimoTemplateMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMark(List<String> tags) {
        setText(tags == null ? "" : TextUtils.join(" · ", tags));
    }
}
