/*
 * Abstract RelativeLayout base that serves as the TemplateHost for interstitial templates. After
 * inflation, the subclass's initViews finds the views, and then rounded outline clipping is
 * applied on API 21 and above. Every measure pass sizes the image/video container to a 16:9 or
 * 9:16 box of its measured width. setScreenOrientation sets the ad container width from subclass
 * values and adjusts the background view. getImageView and getVideoView each lazily create one
 * child that fills the container, and the first creation clears whatever the container held.
 */
package ad.interstitial.template;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import app.ad.layout.ResourceUtils;
import app.ad.layout.RoundOutlineProvider;
import com.jd.ad.sdk.util.DisplayUtils;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;

/**
 * 模板容器
 */
public abstract class TemplateLayout extends RelativeLayout implements TemplateHost {

    public TemplateVideoView video;
    public ImageView imageView;
    /**
     * Stays 0 until setScreenOrientation runs. A 0 passed on to the video view matches neither
     * portrait nor landscape.
     */
    public int mScreenOrientation;

    public TemplateLayout(Context context) {
        super(context);
    }

    public TemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void initViews();

    /**
     * 是否竖版广告
     */
    public boolean isVerticalAd() {
        return false;
    }

    public abstract int getPortraitAdContainerWidth();

    public abstract int getLandscapeAdContainerWidth();

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initViews must locate the views before rounding, because both rounding methods query
        // them through the host getters.
        initViews();

        // setClipToOutline and outline providers need API 21, so older devices keep square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyAdContainerRounding();
            applyAppIconRounding();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustImageVideoSize();
    }

    /**
     * Example: a measured width of 1080 gives a height of 1080*9/16 = 607 for a horizontal ad, or
     * 1080*16/9 = 1920 for a vertical one. A width of 0 gives a height of 0.
     */
    public void adjustImageVideoSize() {
        ViewGroup imageVideo = getImageVideoContainer();
        if (imageVideo != null) {
            ViewGroup.LayoutParams lp = imageVideo.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int width = imageVideo.getMeasuredWidth();
            boolean isVerticalAd = isVerticalAd();
            lp.width = width;
            lp.height = isVerticalAd ? width * 16 / 9 : width * 9 / 16;
            imageVideo.setLayoutParams(lp);
        }
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * Portrait uses the subclass's portrait width; every other value uses the landscape width. The
     * background view fills the height in landscape and the width otherwise.
     */
    @Override
    public void setScreenOrientation(int screenOrientation) {
        mScreenOrientation = screenOrientation;
        ViewGroup adContainer = getAdContainer();
        if (adContainer != null) {
            // 重新调整广告容器的大小
            ViewGroup.LayoutParams lp = adContainer.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int width = (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) ? getPortraitAdContainerWidth() : getLandscapeAdContainerWidth();
            lp.width = width;
            adContainer.setLayoutParams(lp);
            // 重新调整视频缩略图的大小
            ImageView videoThumbIv = getVideoBackgroundView();
            if (videoThumbIv != null) {
                ViewGroup.LayoutParams videoLp = videoThumbIv.getLayoutParams();
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    videoLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    videoLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    videoLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                videoThumbIv.setLayoutParams(videoLp);
            }
        }
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    /**
     * The radius is 6.54 dp converted to pixels; clipping makes child content follow the rounded
     * outline.
     */
    public void applyAdContainerRounding() {
        ViewGroup adContainer = getAdContainer();
        if (adContainer != null) {
            int roundingRadius = DisplayUtils.dpToPx(getContext(), 6.54f);
            adContainer.setOutlineProvider(new RoundOutlineProvider(roundingRadius));
            adContainer.setClipToOutline(true);
        }
    }

    /**
     * The presenter also passes this radius to each app icon, so the icon images match the
     * flipper's clipped corners.
     */
    @Override
    public int getAppIconRoundingRadius() {
        return DisplayUtils.dpToPx(this.getContext(), 13.1f);
    }

    public void applyAppIconRounding() {
        ViewFlipper appIcon = getAppIconView();
        if (appIcon != null) {
            appIcon.setOutlineProvider(new RoundOutlineProvider(this.getAppIconRoundingRadius()));
            appIcon.setClipToOutline(true);
        }
    }

    /**
     * 获取一个ImageView
     */
    @Override
    public ImageView getImageView() {
        final ViewGroup imageVideoView = getImageVideoContainer();
        if (imageVideoView == null) {
            return null;
        }
        // Created once and cached. The click-area tag marks it as a picture area, and the
        // container is emptied first so only this view remains.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(ResourceUtils.getId("mimo_click_area_type_id"), ClickAreaType.TYPE_PICTURE.getTag());
            // clear image and video
            imageVideoView.removeAllViews();

            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            imageVideoView.addView(imageView, params);
        }
        return imageView;
    }

    /**
     * 获取一个VideoView
     */
    @Override
    public TemplateVideoView getVideoView() {
        final ViewGroup imageVideoView = getImageVideoContainer();
        if (imageVideoView == null) {
            return null;
        }
        // Created once and cached. It receives the current orientation, which may still be 0 if
        // setScreenOrientation has not run yet.
        if (video == null) {
            video = new TemplateVideoView(this.getContext());
            video.updateOrientation(getScreenOrientation());
            // clear image and video
            imageVideoView.removeAllViews();

            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            imageVideoView.addView(video, params);
        }
        return video;
    }
}
