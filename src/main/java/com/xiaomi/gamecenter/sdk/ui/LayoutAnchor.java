package com.xiaomi.gamecenter.sdk.ui;

import android.view.View;
import android.widget.RelativeLayout;

/** A view that places itself in a RelativeLayout; each rule adds to the params it returns. */
public interface LayoutAnchor {
    RelativeLayout.LayoutParams alignParentRight();

    RelativeLayout.LayoutParams alignTop(View view);

    RelativeLayout.LayoutParams alignParentLeft();

    /**
     * RelativeLayout resolves these rules by the anchor's id, so the anchor should be a sibling
     * with an id set.
     */
    RelativeLayout.LayoutParams below(View anchor);

    RelativeLayout.LayoutParams alignParentBottom();

    RelativeLayout.LayoutParams toRightOf(View anchor);

    RelativeLayout.LayoutParams centerVertical();

    void setRelativeParams(RelativeLayout.LayoutParams layoutParams);
}
