package com.bytedance.sdk.openadsdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK API of the "bytedance" group (outside the project): a draw (full-screen
 * video) feed ad; a tap on its video view goes to the draw video listener.
 */
public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(Context context, JSONObject ad) {
        super(context, ad);
    }

    public void setDrawVideoListener(DrawVideoListener listener) {
        getAdView().setOnClickListener(v -> listener.onClick());
    }

    public interface DrawVideoListener {
        void onClick();

        void onClickRetry();
    }
}
