package com.qq.e.dl.view;

import android.view.View;

import com.qq.e.dl.animation.AnimationBuilder;
import com.qq.e.dl.animation.AnimationItem;
import com.qq.e.dl.parser.AnimationSpec;

import java.util.List;

/**
 * A view of a rendered template with the animation items made from its node's specs.
 */
public class ViewNode {

    public final View view;
    private final List<AnimationItem> animationItems;

    public ViewNode(View view, AnimationSpec[] animations) {
        this.view = view;
        // Items are made once, with this node's view, so every animation targets that view.
        this.animationItems = AnimationBuilder.createItems(animations, view);
    }

    /**
     * Null when the node has no animations.
     */
    public List<AnimationItem> getAnimationItems() {
        return animationItems;
    }
}
