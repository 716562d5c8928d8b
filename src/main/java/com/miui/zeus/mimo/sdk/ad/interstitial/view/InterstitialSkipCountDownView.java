/*
 * Two text views side by side: the seconds left and a skip label whose colour shows whether
 * skipping is allowed, starting grey. Callers update the seconds with setCountDown and switch the
 * colour with showSkippable and showNotSkippable. Only the colour changes; the skip label keeps
 * its click listener in both states.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The interstitial's seconds left and its skip button, grey until the ad may be skipped
 * (showNotSkippable) and white once it may (showSkippable).
 */
public class InterstitialSkipCountDownView extends LinearLayout {
    private final TextView countDown;
    private final TextView skip;

    public interface OnItemClickListener {
        void onCountDownClick(android.view.View view);

        void onSkipClick(android.view.View view);
    }

    public InterstitialSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countDown = new TextView(context);
        countDown.setTextColor(Color.WHITE);
        // setPadding takes pixels, so this spacing does not scale with screen density.
        countDown.setPadding(16, 8, 16, 8);
        addView(countDown);
        skip = new TextView(context);
        skip.setText("跳过");
        skip.setPadding(16, 8, 16, 8);
        addView(skip);
        showNotSkippable();
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        // The method references evaluate listener at once, so a null listener throws
        // NullPointerException here.
        countDown.setOnClickListener(listener::onCountDownClick);
        skip.setOnClickListener(listener::onSkipClick);
    }

    /** Not skippable yet. */
    public void showNotSkippable() {
        skip.setTextColor(Color.GRAY);
    }

    /** Skippable. */
    public void showSkippable() {
        skip.setTextColor(Color.WHITE);
    }

    /**
     * The text is shown exactly as given; callers format the seconds.
     */
    public void setCountDown(String seconds) {
        countDown.setText(seconds);
    }
}
