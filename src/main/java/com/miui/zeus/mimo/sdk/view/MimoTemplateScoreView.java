package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's rating, with the number of its comments where there is one.
 */
public class MimoTemplateScoreView extends TextView {
    public MimoTemplateScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(float score, String comments) {
        // 4.5f and "300" give "4.5分 300条评论". A null comments value shows only the score, such as
        // "4.0分".
        setText(score + "分" + (comments == null ? "" : " " + comments + "条评论"));
    }
}
