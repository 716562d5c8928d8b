package com.qq.e.dl.parser;

import com.qq.e.dl.value.EventValue;
import com.qq.e.dl.value.PropertyValue;

import java.util.Map;

/**
 * A node of a layout template: its view id, properties and events by key, children, animations
 * and actions. Arrays that the template leaves out are null.
 */
public class TemplateNode {

    public final String id;
    public final Map<String, PropertyValue> properties;
    public final Map<String, EventValue> events;
    /**
     * Null, not empty, when the template leaves children out, so check it before looping.
     */
    public final TemplateNode[] children;
    public final AnimationSpec[] animations;
    public final ActionSpec[] actions;

    /**
     * Maps and arrays are held as given, not copied, so later changes to their contents show in
     * the node.
     */
    private TemplateNode(Builder b) {
        id = b.id;
        properties = b.properties;
        events = b.events;
        children = b.children;
        animations = b.animations;
        actions = b.actions;
    }

    public static class Builder {
        public String id;
        public Map<String, PropertyValue> properties;
        public Map<String, EventValue> events;
        public TemplateNode[] children;
        public AnimationSpec[] animations;
        public ActionSpec[] actions;

        public TemplateNode build() {
            return new TemplateNode(this);
        }
    }
}
