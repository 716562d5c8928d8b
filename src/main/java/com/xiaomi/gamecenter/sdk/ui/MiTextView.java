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
    private int textColor;

    public MiTextView(Context context) {
        super(context);
        // Default gray 0x7F7F7F is set before init(), which applies it as the text color.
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
     * This constructor skips init() and uses black text, so getDefaultTextColor() still returns
     * gray rather than the shown color.
     */
    public MiTextView(Context context, View.OnClickListener listener) {
        super(context);
        textColor = Color.rgb(0x7F, 0x7F, 0x7F);
        setClickable(true);
        setEnabled(true);
        // The id is the hashCode, so the relative rules below can point at another view through
        // anchor.hashCode(). This only works if that view also set its id to its hashCode.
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
        // -2 is WRAP_CONTENT for both width and height.
        this.layoutParams = new RelativeLayout.LayoutParams(-2, -2);
    }

    private void ensureLayoutParams() {
        if (this.layoutParams == null)
            createLayoutParams();
    }

    @Override
    public RelativeLayout.LayoutParams alignParentRight() {
        ensureLayoutParams();
        // Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT. Rules add up on the same params object
        // until setRelativeParams replaces it.
        this.layoutParams.addRule(11);
        return this.layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams alignTop(View view) {
        ensureLayoutParams();
        // Rule 6 is ALIGN_TOP and needs the view's id to equal its hashCode.
        this.layoutParams.addRule(6, view.hashCode());
        return this.layoutParams;
    }

    public void applyBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    @Override
    public void setRelativeParams(RelativeLayout.LayoutParams layoutParams) {
        ensureLayoutParams();
        // The ensure call above is overwritten by the passed params, and passing null makes the
        // next getter create fresh params.
        this.layoutParams = layoutParams;
    }

    public void setLabelText(String text) {
        setText(text);
    }

    @Override
    public RelativeLayout.LayoutParams alignParentLeft() {
        ensureLayoutParams();
        // Rule 9 is RelativeLayout.ALIGN_PARENT_LEFT.
        this.layoutParams.addRule(9);
        return this.layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams below(View anchor) {
        ensureLayoutParams();
        // Rule 3 is BELOW and needs the anchor's id to equal its hashCode.
        this.layoutParams.addRule(3, anchor.hashCode());
        return this.layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams alignParentBottom() {
        ensureLayoutParams();
        // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM.
        this.layoutParams.addRule(12);
        return this.layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams toRightOf(View anchor) {
        ensureLayoutParams();
        // Rule 1 is RIGHT_OF and needs the anchor's id to equal its hashCode.
        this.layoutParams.addRule(1, anchor.hashCode());
        return this.layoutParams;
    }

    @Override
    public RelativeLayout.LayoutParams centerVertical() {
        ensureLayoutParams();
        // Rule 15 is RelativeLayout.CENTER_VERTICAL.
        this.layoutParams.addRule(15);
        return this.layoutParams;
    }

    public RelativeLayout.LayoutParams getRelativeParams() {
        ensureLayoutParams();
        return this.layoutParams;
    }

    public int getDefaultTextColor() {
        return this.textColor;
    }
}
