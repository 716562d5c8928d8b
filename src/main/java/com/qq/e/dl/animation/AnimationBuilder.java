/*
 * Turns parsed animation specs into animation items and gathers the items of a whole view-node
 * tree by property name. createItems and appendItems look up a creator in the handlers registry by
 * the spec's type and flatten what it returns into one list. collectValues walks the tree with
 * groupByName, which keeps one builder per property name, and then builds each one into an
 * AnimationValues.
 */
package com.qq.e.dl.animation;

import android.view.View;

import com.qq.e.dl.parser.AnimationSpec;
import com.qq.e.dl.view.ViewNode;
import com.qq.e.dl.view.group.GroupViewNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class AnimationBuilder {

    /**
     * Registry from spec type to creator, filled once when the class loads with types 1 to 5;
     * appendItems silently drops any spec whose type has no entry here.
     */
    public static final Map<Integer, AnimationItem.Creator> handlers = new HashMap<>(5);

    static {
        handlers.put(1, new TypeOneCreator());
        handlers.put(2, new TypeTwoCreator());
        handlers.put(3, new TypeThreeCreator());
        handlers.put(4, new TypeFourCreator());
        handlers.put(5, new TypeFiveCreator());
    }

    /**
     * Returns null rather than an empty list when specs is null or empty or view is null;
     * otherwise the list can still be empty if no spec yields an item.
     */
    public static List<AnimationItem> createItems(AnimationSpec[] specs, View view) {
        if (specs != null && specs.length > 0 && view != null) {
            List<AnimationItem> res = new ArrayList<>(specs.length * 2);
            for (AnimationSpec spec : specs) {
                appendItems(spec, view, res);
            }
            return res;
        }
        return null;
    }

    public static void appendItems(AnimationSpec spec, Object data, List<AnimationItem> result) {
        if (spec != null) {
            AnimationItem.Creator creator = handlers.get(spec.type);
            if (creator != null) {
                // The view reaches the creator as plain data; a null array, an empty array and
                // null elements all add nothing, so result never gains a null entry.
                AnimationItem[] values = creator.create(spec, data);
                if (values != null && values.length != 0) {
                    for (AnimationItem value : values) {
                        if (value != null) {
                            result.add(value);
                        }
                    }
                }
            }
        }
    }

    /**
     * A null root gives null; otherwise there is one AnimationValues per property name seen in the
     * tree, and an empty map when no node has items.
     */
    public static Map<String, AnimationValues> collectValues(ViewNode root) {
        if (root == null) {
            return null;
        }
        Map<String, AnimationValues.Builder> builders = groupByName(root);
        Map<String, AnimationValues> result = new HashMap<>(builders.size());
        for (Map.Entry<String, AnimationValues.Builder> e : builders.entrySet()) {
            result.put(e.getKey(), e.getValue().build());
        }
        return result;
    }

    // 按层遍历整棵视图树，把动画项按属性名分组
    public static Map<String, AnimationValues.Builder> groupByName(ViewNode root) {
        Map<String, AnimationValues.Builder> res = new HashMap<>();
        Queue<ViewNode> queue = new LinkedList<>();
        ViewNode node = root;
        while (node != null) {
            List<AnimationItem> values = node.getAnimationItems();
            if (values != null && values.size() > 0) {
                for (AnimationItem item : values) {
                    String p = item.propertyName;
                    AnimationValues.Builder builder = res.get(p);
                    if (builder == null) {
                        builder = new AnimationValues.Builder(p);
                        res.put(p, builder);
                    }
                    builder.add(item);
                }
            }

            if (node instanceof GroupViewNode) {
                GroupViewNode group = (GroupViewNode) node;
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    queue.offer(group.getChildAt(i));
                }
            }

            // Children are queued only after their parent's items are added, so each builder
            // receives items in level order: root first, then its children left to right, then the
            // next level.
            node = queue.poll();
        }
        return res;
    }

}
