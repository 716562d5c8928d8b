package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.jd.ad.sdk.util.DisplayUtils;

import shared.base.component.core.express.backup.BackupViewListener;

/**
 * An express ad that the SDK renders from its model. With a dynamic template (the first argument)
 * render draws the ad's title and text (tag "ad") and its button (tag "creative") at the slot's
 * size; without one the backup listener renders the ad in this view. Taps go to the click
 * listeners; the express listener hears the render, the show and the clicks.
 */
public class NativeExpressView extends FrameLayout {
    protected final AdModel ad;
    private final boolean dynamic;
    private final AdSlot slot;
    /**
     * Set once at construction, and used only for app ads (see isComplianceBarEnabled).
     */
    private final boolean complianceBar;
    private TTNativeExpressAd.ExpressAdInteractionListener listener;
    private BackupViewListener backupListener;
    private ExpressClickListener clickListener;
    private ExpressCreativeClickListener creativeListener;
    /**
     * Sent as the value of the show report; 0 until setDisplayType.
     */
    private int displayType;
    private boolean rendered;

    public NativeExpressView(boolean dynamic, Context context, AdModel ad, AdSlot slot, String slotId,
                             boolean complianceBar) {
        super(context);
        this.dynamic = dynamic;
        this.ad = ad;
        this.slot = slot;
        this.complianceBar = complianceBar;
    }

    public void setBackupListener(BackupViewListener listener) {
        backupListener = listener;
    }

    public void setExpressInteractionListener(TTNativeExpressAd.ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setClickListener(ExpressClickListener listener) {
        clickListener = listener;
    }

    public void setClickCreativeListener(ExpressCreativeClickListener listener) {
        creativeListener = listener;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /** 1 when a dynamic template drew the ad, 0 when the backup view did. */
    public int getDynamicShowType() {
        return dynamic ? 1 : 0;
    }

    /** An app ad shows the app's details under the ad where the view allows it. */
    public boolean isComplianceBarEnabled() {
        return complianceBar && ad.getInteractionType() == 4;
    }

    public boolean getOpenPlayableLandingPage() {
        return ad.json.optBoolean("playable_landing_page");
    }

    /** The player of the ad's video; none for an ad without video. */
    public NativeVideoController getVideoController() {
        return null;
    }

    public void setVideoAdListener(TTNativeExpressAd.ExpressVideoAdListener listener) {
    }

    /**
     * Precondition: the express listener is set, since every path calls it without a null check.
     */
    public void render() {
        if (!dynamic) {
            // Backup mode fails with code 1 unless a backup listener renders the ad. rendered
            // stays false either way.
            if (backupListener == null || !backupListener.renderBackupView(this, 1)) {
                listener.onRenderFail(this, "no dynamic template", 1);
            }
            return;
        }
        // No title fails with code 2 and leaves the view's children as they were.
        if (ad.getTitle().isEmpty()) {
            listener.onRenderFail(this, "nothing to render", 2);
            return;
        }
        // Slot size in dp. It goes to onRenderSuccess as is and through dp2px for the layout.
        float width = slot.getExpressViewAcceptedWidth();
        float height = slot.getExpressViewAcceptedHeight();
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(getContext());
        text.setText(ad.getTitle() + "\n" + ad.getDescription());
        text.setTextColor(Color.BLACK);
        text.setTag("ad");
        text.setOnClickListener(this::performAdClick);
        // Height 0 with weight 1 lets the text take whatever space the button leaves.
        card.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        Button button = new Button(getContext());
        // App ads (interaction 4) get the download label; all others get the details label.
        button.setText(ad.getInteractionType() == 4 ? "立即下载" : "查看详情");
        button.setTag("creative");
        // Creative taps go to the creative listener, not clickListener. Without one, the button
        // does nothing.
        button.setOnClickListener(v -> {
            if (creativeListener != null) {
                creativeListener.onClick(v);
            }
        });
        card.addView(button);
        // Clears earlier content so a second render replaces the card instead of stacking it.
        removeAllViews();
        addView(card, new LayoutParams(DisplayUtils.dp2px(getContext(), width), DisplayUtils.dp2px(getContext(), height)));
        // Set before the callback so the listener already sees isRendered true.
        rendered = true;
        listener.onRenderSuccess(this, width, height);
    }

    /** Whether the template drew the ad. */
    public boolean isRendered() {
        return rendered;
    }

    /** A tap on the ad itself. */
    public void performAdClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Reports on every call, unlike ShowEventType. Precondition: the express listener is set.
     */
    public void reportShow() {
        AdEventReporter.reportEventWithValue(ad, AdIdUtils.getTag(ad), "show", String.valueOf(displayType));
        listener.onAdShow(this, ad.getInteractionType());
    }

    /**
     * Package-private: ExpressClickListener calls it after reporting the click.
     */
    void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked(this, ad.getInteractionType());
        }
    }
}
