package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The hand that points at a splash template's button.
 */
public class HandGuideBtn extends View {
    public HandGuideBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
