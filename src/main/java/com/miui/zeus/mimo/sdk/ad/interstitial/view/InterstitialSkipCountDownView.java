package com.miui.zeus.mimo.sdk.ad.interstitial.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The interstitial's seconds left and its skip button, grey until the ad may be skipped (a())
 * and white once it may (b()).
 */
public class InterstitialSkipCountDownView extends LinearLayout {
    private final TextView countDown;
    private final TextView skip;

    /** a(view): the seconds were clicked; b(view): skip was clicked. */
    public interface c_2 {
        void a(android.view.View view);

        void b(android.view.View view);
    }

    public InterstitialSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countDown = new TextView(context);
        countDown.setTextColor(Color.WHITE);
        countDown.setPadding(16, 8, 16, 8);
        addView(countDown);
        skip = new TextView(context);
        skip.setText("跳过");
        skip.setPadding(16, 8, 16, 8);
        addView(skip);
        a();
    }

    public void setOnItemClickListener(final c_2 listener) {
        countDown.setOnClickListener(listener::a);
        skip.setOnClickListener(listener::b);
    }

    /** Not skippable yet. */
    public void a() {
        skip.setTextColor(Color.GRAY);
    }

    /** Skippable. */
    public void b() {
        skip.setTextColor(Color.WHITE);
    }

    public void setCountDown(String seconds) {
        countDown.setText(seconds);
    }
}
