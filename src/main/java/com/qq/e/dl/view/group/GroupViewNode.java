/*
 * Adds an ordered list of child nodes to a ViewNode, whose own animation items come from the
 * superclass; index and count calls go straight to that list, which must be non-null.
 */
package com.qq.e.dl.view.group;

import android.view.View;

import com.qq.e.dl.parser.AnimationSpec;
import com.qq.e.dl.view.ViewNode;

import java.util.List;

/**
 * A view node with child nodes.
 */
public class GroupViewNode extends ViewNode {

    private final List<ViewNode> children;

    public GroupViewNode(View view, AnimationSpec[] animations, List<ViewNode> children) {
        super(view, animations);
        this.children = children;
    }

    public int getChildCount() {
        return children.size();
    }

    public ViewNode getChildAt(int index) {
        return children.get(index);
    }
}
