package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import ads.banner.impl.BannerAdImpl;

/**
 * A banner: loads the ad with its image, shows it in a container and refreshes it on the ad's
 * timer.
 */
public class BannerAd {
    /**
     * Every method forwards to this one impl, so all the ad's state lives there.
     */
    private final BannerAdImpl impl = new BannerAdImpl();

    public interface BannerLoadListener {
        void onAdLoadFailed(int code, String message);

        void onBannerAdLoadSuccess();
    }

    public interface BannerInteractionListener {
        void onAdShow();

        void onAdDismiss();

        void onAdClick();

        void onRenderFail(int code, String message);

        void onRenderSuccess();
    }

    public void loadAd(String upId, BannerLoadListener listener) {
        impl.loadAd(upId, listener);
    }

    /**
     * widthHeightRatio is width over height: a 640 by 100 banner gives 6.4.
     */
    public void showAd(Activity activity, ViewGroup container, float widthHeightRatio, BannerInteractionListener listener) {
        impl.showAd(activity, container, widthHeightRatio, listener);
    }

    public void destroy() {
        impl.destroy();
    }
}
