/*
 * Binds the child views of an inflated interstitial template to fields and hands them out through
 * the overridden getters, which return only what initViews found. initViews looks each view up by
 * resource name through ResourceUtils, so the layout's children must exist before it runs; until
 * then every view getter returns null. The two width methods size the ad card: in portrait it is
 * the screen width less a margin, and in landscape it has a fixed width.
 */
package ad.interstitial.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jd.ad.sdk.util.DisplayUtils;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import app.ad.layout.ResourceUtils;

/**
 * The interstitial template of layout mimo_interstitial_template: the ad in a card (media, app
 * info, button) over a dimmed screen, with skip, close and sound buttons.
 */
public class InterstitialTemplateLayout extends TemplateLayout {
    /**
     * Each field holds one child view that initViews found by name; a field stays null when the
     * layout has no view of that name.
     */
    private ViewGroup adContainer;
    private ViewGroup imageVideoContainer;
    private ImageView volumeButton;
    private ProgressBar progress;
    private InterstitialSkipCountDownView skipCountDown;
    private ImageView closeButton;
    private MimoTemplateScoreView score;
    private ImageView videoBackground;
    private ViewGroup bottomContent;
    private ViewFlipper appIcon;
    private TextView download;
    private TextView brand;
    private TextView summary;
    private TextView dsp;
    private MimoTemplateAppInfoView appInfo;
    private MimoTemplateMarkView mark;
    private MimoTemplateFiveElementsView fiveElements;

    public InterstitialTemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Generic lookup by resource name. The unchecked cast lets each assignment in initViews take
     * its field's type, so a view of another type under that name throws ClassCastException at
     * that assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        return (T) findViewById(ResourceUtils.getId(name));
    }

    /**
     * Must run after the template's children exist. It only caches references, so calling it again
     * reads the same views again.
     */
    @Override
    public void initViews() {
        // The ids are resolved in the package of AppContext's Application, not of this view's
        // context, so AppContext must be set before this runs.
        adContainer = find("mimo_interstitial_ad_container");
        imageVideoContainer = find("mimo_interstitial_media");
        volumeButton = find("mimo_interstitial_volume");
        progress = find("mimo_interstitial_progress");
        skipCountDown = find("mimo_interstitial_skip");
        closeButton = find("mimo_interstitial_close");
        score = find("mimo_interstitial_score");
        videoBackground = find("mimo_interstitial_video_background");
        bottomContent = find("mimo_interstitial_bottom");
        appIcon = find("mimo_interstitial_app_icon");
        download = find("mimo_interstitial_download");
        brand = find("mimo_interstitial_brand");
        summary = find("mimo_interstitial_summary");
        dsp = find("mimo_interstitial_dsp");
        appInfo = find("mimo_interstitial_app_info");
        mark = find("mimo_interstitial_mark");
        fiveElements = find("mimo_template_five_elements");
    }

    @Override
    public int getPortraitAdContainerWidth() {
        // Portrait card width is the screen width less 32 dp in total; on a 1080 px screen at
        // density 3 that is 1080 - 96 = 984 px.
        return DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 32);
    }

    @Override
    public int getLandscapeAdContainerWidth() {
        // Landscape card width is a fixed 360 dp whatever the screen size, e.g. 1080 px at density
        // 3.
        return DisplayUtils.dpToPx(getContext(), 360);
    }

    /**
     * The getters from here on return the cached fields as they are, null included, and never look
     * a view up again.
     */
    @Override
    public ViewGroup getImageVideoContainer() {
        return imageVideoContainer;
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public ImageView getVolumeBtnView() {
        return volumeButton;
    }

    @Override
    public ProgressBar getVideoProgressView() {
        return progress;
    }

    @Override
    public InterstitialSkipCountDownView getSkipCountDownView() {
        return skipCountDown;
    }

    @Override
    public ImageView getCloseBtnView() {
        return closeButton;
    }

    @Override
    public MimoTemplateScoreView getScoreView() {
        return score;
    }

    @Override
    public ImageView getVideoBackgroundView() {
        return videoBackground;
    }

    @Override
    public ViewGroup getBottomContentView() {
        return bottomContent;
    }

    @Override
    public ViewFlipper getAppIconView() {
        return appIcon;
    }

    @Override
    public TextView getDownloadView() {
        return download;
    }

    @Override
    public TextView getBrandView() {
        return brand;
    }

    @Override
    public TextView getSummaryView() {
        return summary;
    }

    @Override
    public TextView getDspView() {
        return dsp;
    }

    @Override
    public MimoTemplateAppInfoView getAppInfoView() {
        return appInfo;
    }

    @Override
    public MimoTemplateMarkView getMarkView() {
        return mark;
    }

    @Override
    public MimoTemplateFiveElementsView getFiveElementsView() {
        return fiveElements;
    }
}
