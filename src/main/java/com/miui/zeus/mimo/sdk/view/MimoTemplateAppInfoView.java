package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * How often the app was downloaded and how big it is.
 */
public class MimoTemplateAppInfoView extends TextView {
    public MimoTemplateAppInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppInfo(String downloads, String apkSize) {
        // For example, "120" and "8MB" give "120次下载 | 8MB".
        setText(downloads + "次下载 | " + apkSize);
    }
}
