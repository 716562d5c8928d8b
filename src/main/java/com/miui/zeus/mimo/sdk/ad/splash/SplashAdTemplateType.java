/*
 * Picks the splash layout from the showing activity's current orientation: landscape gives the
 * landscape layout, and anything else, including a null activity, gives portrait. getLayoutId
 * resolves the layout name through ResourceUtils.
 */
package com.miui.zeus.mimo.sdk.ad.splash;

import android.app.Activity;
import android.content.res.Configuration;

import app.ad.layout.ResourceUtils;

/**
 * The splash layout for the orientation of the activity that shows it.
 */
public enum SplashAdTemplateType {
    PORTRAIT("mimo_splash_portrait"), LANDSCAPE("mimo_splash_landscape");

    private final String layout;

    SplashAdTemplateType(String layout) {
        this.layout = layout;
    }

    public static SplashAdTemplateType typeOf(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE : PORTRAIT;
    }

    public int getLayoutId() {
        return ResourceUtils.getLayoutId(layout);
    }
}
