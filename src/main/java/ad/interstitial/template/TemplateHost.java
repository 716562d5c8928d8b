/*
 * Declares each view that a presenter may fill in an interstitial template, together with the
 * rounding radius for the app icon and a setter for the screen orientation. A template need not
 * have every view, so a presenter reading these getters has to treat each result as possibly null.
 * getVideoView returns the template's own video type rather than a plain Android view.
 */
package ad.interstitial.template;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

/**
 * The views of an interstitial template that the presenter fills; a template may lack any of them
 * (null).
 */
public interface TemplateHost {
    ViewGroup getImageVideoContainer();

    ViewGroup getAdContainer();

    ImageView getVolumeBtnView();

    ProgressBar getVideoProgressView();

    TemplateVideoView getVideoView();

    InterstitialSkipCountDownView getSkipCountDownView();

    ImageView getCloseBtnView();

    MimoTemplateScoreView getScoreView();

    ImageView getVideoBackgroundView();

    ViewGroup getBottomContentView();

    ViewFlipper getAppIconView();

    int getAppIconRoundingRadius();

    TextView getDownloadView();

    TextView getBrandView();

    TextView getSummaryView();

    TextView getDspView();

    MimoTemplateAppInfoView getAppInfoView();

    MimoTemplateMarkView getMarkView();

    MimoTemplateFiveElementsView getFiveElementsView();

    ImageView getImageView();

    ViewGroup getView();

    void setScreenOrientation(int orientation);
}
