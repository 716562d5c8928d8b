package app.event;

import com.bytedance.a.a.a_2;
import com.bytedance.a.a.b_2;
import com.bytedance.a.a.c_2;

/**
 * One analytics event, as EventBuilder made it.
 */
public class Event {
    public final long timestamp;
    public final String tag;
    public final String label;
    public final b_2 valueType;
    public final c_2 netType;
    public final a_2 actionType;
    public final long value;

    public Event(long timestamp, String tag, String label, b_2 valueType, c_2 netType, a_2 actionType, long value) {
        this.timestamp = timestamp;
        this.tag = tag;
        this.label = label;
        this.valueType = valueType;
        this.netType = netType;
        this.actionType = actionType;
        this.value = value;
    }
}
