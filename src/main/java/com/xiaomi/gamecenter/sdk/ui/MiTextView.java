/*
 * A TextView that positions itself in a RelativeLayout through the LayoutAnchor methods. They
 * create one wrap-content params object lazily, add rules to it, and return it. No method here
 * attaches the params to the view, so the caller must do that. Every constructor sets the view id
 * to its hashCode, so rules on other views that refer to this view by hashCode resolve to this id.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MiTextView extends TextView implements LayoutAnchor {

    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Default grey, 127 for each channel; it is assigned before init because init reads it.
     */
    private int textColor;

    public MiTextView(Context context) {
        super(context);
        textColor = Color.rgb(0x7F, 0x7F, 0x7F);
        init(context);
    }

    public MiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = Color.rgb(0x7F, 0x7F, 0x7F);
        init(context);
    }

    public MiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textColor = Color.rgb(0x7F, 0x7F, 0x7F);
        init(context);
    }

    /**
     * Skips init: the text shows black and the view is clickable, but textColor stays grey, so
     * getDefaultTextColor reports grey for views built this way.
     */
    public MiTextView(Context context, View.OnClickListener listener) {
        super(context);
        textColor = Color.rgb(0x7F, 0x7F, 0x7F);
        setClickable(true);
        setEnabled(true);
        // The id has to equal hashCode so that alignTop, below and toRightOf on other views can
        // find this one.
        setId(hashCode());
        setTextSize(16.0F);
        setTextColor(Color.BLACK);
        setText("");
        setOnClickListener(listener);
    }

    private void init(Context context) {
        setTextSize(16.0F);
        setTextColor(this.textColor);
        setId(hashCode());
    }

    private void createLayoutParams() {
        // Starts with no rules; each anchor method adds one.
        this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    private void ensureLayoutParams() {
        if (this.layoutParams == null)
            createLayoutParams();
    }

    @Override
    public RelativeLayout.LayoutParams alignParentRight() {
        ensureLayoutParams();
        // Rules add up on the same params object until setRelativeParams replaces it.
        this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        return this.layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams alignTop(View view) {
        ensureLayoutParams();
        // Needs the view's id to equal its hashCode.
        this.layoutParams.addRule(RelativeLayout.ALIGN_TOP, view.hashCode());
        return this.layoutParams;
    }

    public void applyBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    @Override
    public void setRelativeParams(RelativeLayout.LayoutParams layoutParams) {
        ensureLayoutParams();
        this.layoutParams = layoutParams;
    }

    public void setLabelText(String text) {
        setText(text);
    }

    @Override
    public RelativeLayout.LayoutParams alignParentLeft() {
        ensureLayoutParams();
        this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        return this.layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams below(View anchor) {
        ensureLayoutParams();
        // Needs the anchor's id to equal its hashCode.
        this.layoutParams.addRule(RelativeLayout.BELOW, anchor.hashCode());
        return this.layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams alignParentBottom() {
        ensureLayoutParams();
        this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return this.layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams toRightOf(View anchor) {
        ensureLayoutParams();
        // Needs the anchor's id to equal its hashCode.
        this.layoutParams.addRule(RelativeLayout.RIGHT_OF, anchor.hashCode());
        return this.layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams centerVertical() {
        ensureLayoutParams();
        this.layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return this.layoutParams;
    }

    /**
     * Creates the params if needed, so the result is never null even before any rule is added.
     */
    public RelativeLayout.LayoutParams getRelativeParams() {
        ensureLayoutParams();
        return this.layoutParams;
    }

    /**
     * Returns the stored default, not the colour currently applied by setTextColor.
     */
    public int getDefaultTextColor() {
        return this.textColor;
    }
}
