package com.qq.e.dl.animation;

import com.qq.e.dl.parser.AnimationSpec;

/**
 * Items of animation type 4: the spec's property animated over its values.
 */
public class TypeFourCreator implements AnimationItem.Creator {
    @Override
    public AnimationItem[] create(AnimationSpec spec, Object data) {
        // One item, or null when the spec has no property or values.
        return AnimationItem.single(spec, data);
    }
}
