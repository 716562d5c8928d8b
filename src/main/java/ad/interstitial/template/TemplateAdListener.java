/*
 * Callbacks from a template to its controller: clicks, close, the privacy and permission links
 * with their URLs, and the states of video playback.
 */
package ad.interstitial.template;

import android.view.View;

/**
 * What an interstitial template tells its controller.
 */
public interface TemplateAdListener {
    void onAdClick(View view);

    void onAdClosed();

    void onPrivacyClick(View view, String url);

    void onPermissionClick(View view, String url);

    void onVideoStart();

    void onVideoResume();

    void onVideoPause();

    void onVideoEnd();
}
