/*
 * Parses a JSON template, whose structural keys are numeric strings, into a tree of TemplateNode
 * objects. parse turns the text into a JSONObject and hands it to parseComponent. parseComponent
 * recurses into child components and delegates animations to parseAnimation, actions to parseItem
 * and every other key to ValueParser. When stats are enabled, the instance's counters and times
 * accumulate across the whole recursive walk and are reported and reset at the end of parse, so
 * they are state shared by every call on one instance.
 */
package com.qq.e.dl.parser;

import android.text.TextUtils;

import com.qq.e.comm.plugin.manager.PluginManager;
import com.qq.e.comm.plugin.stat.StatEvent;
import com.qq.e.comm.plugin.stat.StatReporter;
import com.jd.ad.sdk.util.DevLog;
import com.qq.e.dl.perf.PerfStats;
import com.qq.e.dl.value.EventValue;
import com.qq.e.dl.value.PropertyValue;
import com.qq.e.dl.value.Value;
import com.qq.e.dl.value.ValueParser;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateParser implements TemplateSource {

    /**
     * Read from plugin settings on the first parse and then shared by every instance; null means
     * it has not been read yet.
     */
    public static Boolean statsEnabled;
    /**
     * Per-instance tallies of the values parseComponent turned into properties or events and the
     * milliseconds spent on them, updated only while stats are enabled.
     */
    public int propertyCount;
    public long propertyTime;
    public int eventCount;
    public long eventTime;

    @Override
    public TemplateNode parse(String content) {
        TemplateNode root = null;
        if (statsEnabled == null) {
            statsEnabled = PluginManager.getInstance().getSettings()
                    .getInteger("dltpv", 0) == 1;
        }
        // Shorter content, null included, skips parsing entirely and returns null without touching
        // the stats.
        if (content != null && content.length() >= 7) {// 至少是{"k":1}
            JSONObject component;
            try {
                long start = System.currentTimeMillis();
                component = new JSONObject(content);
                // Only successful JSON parses are timed; malformed text is logged and yields null
                // before any stats are reported.
                PerfStats.recordJsonParseTime(System.currentTimeMillis() - start);
            } catch (JSONException e) {
                DevLog.error("parse template error", e);
                return null;
            }
            // An empty object yields null; otherwise root is still null when the top component
            // fails the checks in parseComponent.
            if (component.length() > 0) {
                root = parseComponent(component);
            }
            if (statsEnabled) {
                // Each counter pair is reported only when it counted something and is then reset,
                // so the next parse starts from zero.
                if (propertyCount > 0) {
                    reportStats(2230011, propertyCount, propertyTime);
                    propertyCount = 0;
                    propertyTime = 0;
                }
                if (eventCount > 0) {
                    reportStats(2230012, eventCount, eventTime);
                    eventCount = 0;
                    eventTime = 0;
                }
            }
        }
        return root;
    }

    private void reportStats(int errCode, int count, long time) {
        StatEvent e = new StatEvent(errCode);
        // Sends one stat event carrying the code, the number of values and their summed
        // milliseconds.
        e.setTime(time);
        e.setCount(count);
        StatReporter.report(e);
    }

    /**
     * Each known key fills one builder field and unknown or empty keys are ignored; a field whose
     * key is absent keeps the builder's default.
     */
    private AnimationSpec parseAnimation(JSONObject anim) {
        AnimationSpec.Builder builder = new AnimationSpec.Builder();
        Iterator<String> keys = anim.keys();
        while (keys.hasNext()) {
            String type = keys.next();
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            switch (type) {
                case "29":
                    builder.type = anim.optInt(type);
                    break;
                case "28":
                    builder.name = anim.optString(type, null);
                    break;
                case "30":
                    builder.values = anim.optJSONArray(type);
                    break;
                case "31":
                    builder.duration = anim.optInt(type);
                    break;
                case "32":
                    builder.repeat = anim.optInt(type);
                    break;
                case "33":
                    builder.count = anim.optInt(type);
                    break;
                case "34":
                    // A present but non-numeric value falls back to 1 here, whereas the other int
                    // fields fall back to 0.
                    builder.mode = anim.optInt(type, 1);
                    break;
                case "35":
                    builder.interpolatorType = anim.optInt(type);
                    break;
                case "36":
                    builder.interpolatorArgs = anim.optJSONArray(type);
                    break;
                case "39":
                    builder.order = anim.optInt(type);
                    break;
            }
        }
        return builder.build();
    }

    /**
     * Builds one action from its code, name, value and params keys; unknown or empty keys are
     * ignored and absent keys leave the builder's defaults.
     */
    private ActionSpec parseItem(JSONObject item) {
        ActionSpec.Builder builder = new ActionSpec.Builder();
        Iterator<String> keys = item.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            switch (key) {
                case "22":
                    builder.code = item.optInt(key);
                    break;
                case "23":
                    builder.name = item.optString(key);
                    break;
                case "24":
                    builder.value = item.optString(key);
                    break;
                case "25":
                    builder.params = item.optJSONObject(key);
                    break;
            }
        }
        return builder.build();
    }

    private TemplateNode parseComponent(JSONObject component) {
        TemplateNode node = null;
        // remove takes the id and, below, the three gate keys out of the caller's object, so the
        // key loop never treats them as properties; the JSON object passed in is changed by this
        // call.
        Object id = component.remove("1");
        String viewId = null;
        if (id != null) {
            viewId = id.toString();
        }

        // A missing or empty id means no node. The node is also dropped unless key 38 is absent or
        // the number 2, key 43 is absent or a number of at most 3, and key 44 is absent or a
        // number of at least 3; e.g. 43 = 4 fails, while 44 = 3 passes.
        if (!TextUtils.isEmpty(viewId)) {
            Object item = component.remove("38");
            if (item == null ||
                    (item instanceof Number && ((Number) item).intValue() == 2)) {
                item = component.remove("43");
                if (item == null || (item instanceof Number && ((Number) item).intValue() <= 3)) {
                    item = component.remove("44");
                    if (item == null || (item instanceof Number && ((Number) item).intValue() >= 3)) {
                        TemplateNode.Builder template = new TemplateNode.Builder();
                        template.id = viewId;
                        template.properties = new HashMap<>();
                        template.events = new HashMap<>();
                        Iterator<String> keys = component.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (TextUtils.isEmpty(key)) {
                                continue;
                            }
                            Object value = component.opt(key);
                            if (value == null) {
                                continue;
                            }
                            switch (key) {
                                case "2": {
                                    JSONArray array = (JSONArray) value;
                                    int length = array.length();
                                    // The continue moves on to the next key, leaving children
                                    // unset rather than an empty array; animations and actions
                                    // below work the same way.
                                    if (length <= 0) {
                                        continue;
                                    }
                                    TemplateNode[] children = new TemplateNode[length];
                                    int index = 0;
                                    for (int i = 0; i < length; i++) {
                                        // A missing or non-object child gives no node and is
                                        // dropped like a child that fails its gates.
                                        JSONObject object = array.optJSONObject(i);
                                        // Each child goes through the same id and gate checks and
                                        // adds to this instance's stat counters.
                                        TemplateNode child = object == null ? null : parseComponent(object);
                                        if (child != null) {
                                            children[index] = child;
                                            index++;
                                        }
                                    }
                                    // 有的孩子解析不出来时，只复制解析成功的部分。
                                    if (index != length) {
                                        TemplateNode[] parsed = new TemplateNode[index];
                                        System.arraycopy(children, 0, parsed, 0, index);
                                        children = parsed;
                                    }
                                    template.children = children;
                                    break;
                                }
                                case "27": {
                                    JSONArray array = (JSONArray) value;
                                    int length = array.length();
                                    if (length <= 0) {
                                        continue;
                                    }

                                    // Unlike children, animations keep one slot per entry, null
                                    // slots included, so indexes match the JSON array; actions do
                                    // the same.
                                    AnimationSpec[] animations = new AnimationSpec[length];
                                    for (int i = 0; i < length; i++) {
                                        JSONObject anim = array.optJSONObject(i);
                                        // A non-object entry gives no animation and its slot
                                        // stays null.
                                        animations[i] = anim == null ? null : parseAnimation(anim);
                                    }
                                    template.animations = animations;
                                    break;
                                }

                                case "21": {
                                    JSONArray array = (JSONArray) value;
                                    int length = array.length();
                                    if (length <= 0) {
                                        continue;
                                    }

                                    ActionSpec[] actions = new ActionSpec[length];
                                    for (int i = 0; i < length; i++) {
                                        JSONObject action = array.optJSONObject(i);
                                        // A non-object entry gives no action and its slot stays
                                        // null.
                                        actions[i] = action == null ? null : parseItem(action);
                                    }
                                    template.actions = actions;
                                    break;
                                }

                                // Any other key goes through ValueParser, and results that are
                                // neither events nor properties are dropped. Timing uses
                                // millisecond clock reads, so a fast parse can add 0 to the total.
                                default: {
                                    long start = System.currentTimeMillis();
                                    Value parsed = ValueParser.parse(value);
                                    if (parsed instanceof EventValue) {
                                        template.events.put(key, (EventValue) parsed);
                                        if (statsEnabled) {
                                            // Event values and properties are tallied in their own
                                            // counters, and they are reported under separate codes.
                                            eventCount++;
                                            eventTime += (System.currentTimeMillis() - start);
                                        }
                                    } else if (parsed instanceof PropertyValue) {
                                        template.properties.put(key, (PropertyValue) parsed);
                                        if (statsEnabled) {
                                            propertyCount++;
                                            propertyTime += (System.currentTimeMillis() - start);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // Components that fail a gate or lack an id leave node null, and a parent
                        // skips such children.
                        node = template.build();
                    }
                }
            }
        }
        return node;
    }
}
