/*
 * Shows a video page's bar by inflating a chosen widget layout into its own container. It fills in
 * the title, the click button and the played time wherever that layout has them. Every lookup is
 * checked for null, so calls before setContent, or on a layout without that view, do nothing.
 */
package com.bytedance.sdk.openadsdk.component.reward.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.activity.base.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.szkj.ttwq.mi.R;

/**
 * The bar of a video page in one of the widget layouts: a style may leave out views, and the bar
 * sets only those its layout has. The button is a click on the ad.
 */
public class RewardBarLayoutImpl implements RewardBarLayout {
    private final TTBaseVideoActivity activity;
    private final AdModel ad;
    private final boolean showTop;
    private final FrameLayout container;

    public RewardBarLayoutImpl(TTBaseVideoActivity activity, AdModel ad, boolean showTop) {
        this.activity = activity;
        this.ad = ad;
        this.showTop = showTop;
        container = new FrameLayout(activity);
    }

    @Override
    public void setContent(int layoutId) {
        // Clearing before inflating lets a later setContent swap styles without leaving the old
        // views behind.
        container.removeAllViews();
        View.inflate(activity, layoutId, container);
        TextView title = container.findViewById(R.id.tt_reward_title);
        if (title != null) {
            title.setText(ad.getTitle());
        }
        View button = container.findViewById(R.id.tt_reward_button);
        if (button != null) {
            // A press of the layout's button is reported to the activity as a click on the ad.
            button.setOnClickListener(v -> activity.onAdClicked());
        }
        // Reapplied on each inflate because new views start with the layout's own visibility, not
        // the one chosen at construction.
        setTopVisibility(showTop ? View.VISIBLE : View.GONE);
    }

    private void setVisibility(int id, int visibility) {
        View view = container.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void setBarVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTopVisibility(int visibility) {
        setVisibility(R.id.tt_reward_title, visibility);
    }

    @Override
    public void setTagVisibility(int visibility) {
        setVisibility(R.id.tt_reward_tag, visibility);
    }

    @Override
    public FrameLayout getContainer() {
        return container;
    }

    @Override
    public void updateCountdown(int seconds) {
        TextView time = container.findViewById(R.id.tt_reward_time);
        if (time != null) {
            // Shows the elapsed seconds with a suffix, e.g. 12 becomes "12s".
            time.setText(seconds + "s");
        }
    }
}
