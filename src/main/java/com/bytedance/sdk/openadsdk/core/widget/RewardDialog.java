/*
 * Builds a dialog with no title that back and outside taps cannot close. The chained setters only
 * store values; show() inflates the layout, fills the icon, title and button texts, and forwards
 * each button's click to the listener. A value set after show() appears only on the next show().
 */
package com.bytedance.sdk.openadsdk.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.szkj.ttwq.mi.R;

/**
 * The dialog of the video pages (the retain dialog of an early close): an icon, a title and two
 * buttons, in the layout it is given.
 */
public class RewardDialog extends Dialog {
    private int layoutId;
    private int iconId;
    private String title;
    private String positiveText;
    private String negativeText;
    private RewardDialogListener listener;

    public RewardDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither button dismisses the dialog by itself, so closing it is left to the listener's
        // handlers.
        setCancelable(false);
    }

    public RewardDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public RewardDialog setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public RewardDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RewardDialog setPositiveText(String text) {
        positiveText = text;
        return this;
    }

    public RewardDialog setNegativeText(String text) {
        negativeText = text;
        return this;
    }

    public RewardDialog setListener(RewardDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        // The layout must hold the icon, title and both button ids used below, because each lookup
        // result is used directly.
        setContentView(layoutId);
        ((ImageView) findViewById(R.id.tt_reward_dialog_icon)).setImageResource(iconId);
        ((TextView) findViewById(R.id.tt_reward_dialog_title)).setText(title);
        TextView positive = findViewById(R.id.tt_reward_dialog_positive);
        positive.setText(positiveText);
        // The listener field is read when a button is clicked, not when the click is wired, so
        // setListener must be called before any click.
        positive.setOnClickListener(v -> listener.onPositiveClick());
        TextView negative = findViewById(R.id.tt_reward_dialog_negative);
        negative.setText(negativeText);
        negative.setOnClickListener(v -> listener.onNegativeClick());
        super.show();
    }

    public interface RewardDialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
