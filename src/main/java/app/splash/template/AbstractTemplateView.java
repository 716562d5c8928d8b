/*
 * Applies orientation-dependent layout to a splash template view and reports no hand-guide view.
 * setScreenOrientation lets the base class handle the orientation first. It then resizes and
 * restyles the bottom banner, sizes the container around the five-elements row, and sets the top
 * margin of the volume and skip buttons. Orientation 1 gets one set of dp values and banner
 * drawable; any other value gets the second set.
 */
package app.splash.template;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ad.layout.ResourceUtils;
import com.jd.ad.sdk.util.DisplayUtils;

import com.miui.zeus.mimo.sdk.view.HandGuideBtn;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractTemplateView extends TemplateView {
    public AbstractTemplateView(Context context) {
        super(context);
    }

    public AbstractTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public HandGuideBtn getHandGuideView() {
        return null;
    }

    @Override
    public void setScreenOrientation(int orientation) {
        // The base handling runs first, so the adjustments below are applied on top of whatever it
        // sets.
        super.setScreenOrientation(orientation);

        ViewGroup bottomContentView = getBottomContentView();
        if (bottomContentView != null) {
            // The existing params must be RelativeLayout.LayoutParams, or this cast throws
            // ClassCastException. Missing params are replaced by match-parent/wrap-content
            // defaults before being overwritten.
            RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) bottomContentView.getLayoutParams();
            if (bannerParams == null) {
                bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            Drawable drawable;
            if (orientation == 1) {
                // The width is the screen width minus 14.5dp on each side. For example, with a
                // 1080 px screen and 14.5dp converting to 44 px, the width is 1080 - 88 = 992 px.
                bannerParams.width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dp2px(getContext(), 14.5f) * 2;
                bannerParams.bottomMargin = DisplayUtils.dp2px(getContext(), 50.9f);
                drawable = getResources().getDrawable(ResourceUtils.getDrawableId("mimo_template_bottom_bannner_bg_v3"));
            } else {
                // Outside orientation 1, the banner has a fixed 436.4dp width instead of following
                // the screen width.
                bannerParams.width = DisplayUtils.dp2px(getContext(), 436.4f);
                bannerParams.bottomMargin = DisplayUtils.dp2px(getContext(), 16.7f);
                drawable = getResources().getDrawable(ResourceUtils.getDrawableId("mimo_template_bottom_bannner_bg_v1"));
            }
            bottomContentView.setLayoutParams(bannerParams);
            bottomContentView.setBackground(drawable);
        }

        LinearLayout fiveElementsView = getFiveElementsView();
        if (fiveElementsView != null) {
            // The five-elements row itself is not resized; its parent's params are. That parent
            // must exist and carry RelativeLayout params.
            ViewGroup sourceLayout = (ViewGroup) fiveElementsView.getParent();
            RelativeLayout.LayoutParams elementsParams = (RelativeLayout.LayoutParams) sourceLayout.getLayoutParams();
            if (elementsParams == null) {
                elementsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (orientation == 1) {
                elementsParams.height = DisplayUtils.dp2px(getContext(), 41.45f);
                // In orientation 1 these side margins equal the banner's 14.5dp inset, so the row
                // lines up with the banner edges.
                elementsParams.leftMargin = DisplayUtils.dp2px(getContext(), 14.5f);
                elementsParams.rightMargin = DisplayUtils.dp2px(getContext(), 14.5f);
            } else {
                elementsParams.height = DisplayUtils.dp2px(getContext(), 29.1f);
                elementsParams.leftMargin = DisplayUtils.dp2px(getContext(), 21.8f);
                elementsParams.rightMargin = DisplayUtils.dp2px(getContext(), 21.8f);
            }
            sourceLayout.setLayoutParams(elementsParams);
        }
        // Arrays.asList accepts null entries, so the loop skips buttons the subclass does not
        // provide instead of failing.
        List<View> viewList = Arrays.asList(getVolumeBtnView(), getSkipCountDownView());
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            if (view == null) {
                continue;
            }
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (buttonParams == null) {
                buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (orientation == 1) {
                // Only topMargin is changed; the button's other layout rules are kept from its
                // existing params.
                buttonParams.topMargin = DisplayUtils.dp2px(getContext(), 29.8f);
            } else {
                buttonParams.topMargin = DisplayUtils.dp2px(getContext(), 21.8f);
            }
            view.setLayoutParams(buttonParams);
        }
    }
}
