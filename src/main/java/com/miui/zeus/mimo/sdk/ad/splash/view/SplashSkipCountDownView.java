/*
 * A text view whose text is the skip label, a space and the seconds given to setCountDown; for
 * example, "5" gives the label followed by " 5".
 */
package com.miui.zeus.mimo.sdk.ad.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The splash's skip button with the seconds left.
 */
public class SplashSkipCountDownView extends TextView {
    public SplashSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDown(String seconds) {
        setText("跳过 " + seconds);
    }
}
