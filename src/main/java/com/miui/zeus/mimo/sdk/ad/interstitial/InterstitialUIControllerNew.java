/*
 * Replaces the base layout with a TemplateLayout filled by an InterstitialPresenter. createView
 * sets the layout's orientation from the activity, gives the presenter the host, the ad, the cover
 * frame and a listener, and then binds. The presenter's callbacks send clicks and close through
 * the base class's tracking, send the privacy and permission links to openPage, and pass video
 * start, pause and end straight to the app's listener.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.graphics.Bitmap;
import android.view.View;

import ad.interstitial.template.InterstitialPresenter;
import ad.interstitial.template.TemplateAdListener;
import ad.interstitial.template.TemplateLayout;
import app.ad.layout.ResourceUtils;
import app.ad.layout.ViewUtils;

/**
 * Shows an interstitial of a template style in the template layout, filled by an
 * InterstitialPresenter; the frame taken from its video at load is the video's cover.
 */
public class InterstitialUIControllerNew extends InterstitialUIController {
    private Bitmap frame;

    /**
     * createView reads the frame once, so it must be set before show; a null frame is handed to
     * the presenter as it is.
     */
    public void setVideoFrame(Bitmap videoFrame) {
        frame = videoFrame;
    }

    @Override
    protected View createView() {
        TemplateLayout layout = (TemplateLayout) ViewUtils.inflateView(activity,
                ResourceUtils.getLayoutId("mimo_interstitial_template"));
        // The layout gets the orientation that is current when show runs.
        layout.setScreenOrientation(activity.getResources().getConfiguration().orientation);
        InterstitialPresenter presenter = new InterstitialPresenter();
        presenter.setHost(layout);
        presenter.setAdInfo(adInfo);
        presenter.setCoverBitmap(frame);
        presenter.setListener(new TemplateAdListener() {
            @Override
            public void onAdClick(View view) {
                click(view);
            }

            @Override
            public void onAdClosed() {
                close();
            }

            @Override
            public void onPrivacyClick(View view, String url) {
                openPage(url);
            }

            @Override
            public void onPermissionClick(View view, String url) {
                openPage(url);
            }

            @Override
            public void onVideoStart() {
                if (listener != null) {
                    listener.onVideoStart();
                }
            }

            // No resume callback is passed on to the app's listener.
            @Override
            public void onVideoResume() {
            }

            @Override
            public void onVideoPause() {
                if (listener != null) {
                    listener.onVideoPause();
                }
            }

            @Override
            public void onVideoEnd() {
                if (listener != null) {
                    listener.onVideoEnd();
                }
            }
        });
        // bindAd comes after every setter, so the presenter already has its host, ad, cover and
        // listener.
        presenter.bindAd();
        return layout;
    }
}
