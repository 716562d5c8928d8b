/*
 * Base of the splash templates. Subclasses hand out their hand guide, bottom content,
 * five-elements row, volume button and skip countdown views, so callers can reach those parts
 * without knowing the layout. setScreenOrientation keeps the orientation in a field that
 * subclasses can read.
 */
package app.splash.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.view.HandGuideBtn;

/**
 * A splash template: the parts of it that are laid out by the screen's orientation.
 */
public abstract class TemplateView extends RelativeLayout {
    protected int screenOrientation;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract HandGuideBtn getHandGuideView();

    public abstract ViewGroup getBottomContentView();

    public abstract LinearLayout getFiveElementsView();

    public abstract View getVolumeBtnView();

    public abstract View getSkipCountDownView();

    /**
     * Only stores the value; nothing is laid out again here.
     */
    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }
}
