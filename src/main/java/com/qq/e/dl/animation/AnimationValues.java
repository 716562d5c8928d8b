/*
 * Collects animation items for one property name through a Builder and fixes them into an
 * instance.
 */
package com.qq.e.dl.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * The animation items of one property across a view tree, in traversal order.
 */
public class AnimationValues {

    public final String propertyName;
    public final List<AnimationItem> items;

    private AnimationValues(String propertyName, List<AnimationItem> items) {
        this.propertyName = propertyName;
        this.items = items;
    }

    public static class Builder {
        private final String propertyName;
        private final List<AnimationItem> items = new ArrayList<>();

        public Builder(String propertyName) {
            this.propertyName = propertyName;
        }

        public void add(AnimationItem item) {
            items.add(item);
        }

        public AnimationValues build() {
            // Copies the list so that items added after build() do not appear in values that were
            // already built.
            return new AnimationValues(propertyName, new ArrayList<>(items));
        }
    }
}
