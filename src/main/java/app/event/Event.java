/*
 * An immutable record of one analytics event. It holds when the event happened, its tag and label,
 * a numeric value, and the value, network and action types from the analytics library.
 */
package app.event;

import com.bytedance.a.a.ActionType;
import com.bytedance.a.a.ValueType;
import com.bytedance.a.a.NetType;

/**
 * One analytics event, as EventBuilder made it.
 */
public class Event {
    public final long timestamp;
    public final String tag;
    public final String label;
    public final ValueType valueType;
    public final NetType netType;
    public final ActionType actionType;
    public final long value;

    /**
     * Stores every argument as given; nothing is checked, so references may be null.
     */
    public Event(long timestamp, String tag, String label, ValueType valueType, NetType netType, ActionType actionType, long value) {
        this.timestamp = timestamp;
        this.tag = tag;
        this.label = label;
        this.valueType = valueType;
        this.netType = netType;
        this.actionType = actionType;
        this.value = value;
    }
}
