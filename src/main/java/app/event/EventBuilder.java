package app.event;

import com.bytedance.a.a.a_2;
import com.bytedance.a.a.b_2;
import com.bytedance.a.a.c_2;

/**
 * Fluent builder for Event; every setter returns this so calls chain, and unset fields keep the
 * defaults below.
 */
public class EventBuilder {

    public long timestamp = 0;
    public String tag = "";
    public String label = "";
    public b_2 valueType = b_2.NO_VALUE;
    public c_2 netType = c_2.NO_VALUE;
    public a_2 actionType = a_2.CLICK;
    public long value = 0;

    public EventBuilder setTimestamp(long timestamp){
        this.timestamp = timestamp;
        return this;
    }
    public EventBuilder setActionType(a_2 actionType){
        this.actionType = actionType;return this;
    }
    public EventBuilder setValueType(b_2 valueType){
        this.valueType = valueType;return this;
    }
    public EventBuilder setNetType(c_2 netType){
        this.netType = netType;return this;
    }
    public EventBuilder setTag(String tag){
        this.tag = tag;return this;
    }
    public Event build(){
        // Each call makes a new Event from the current fields, so one builder can build several
        // events.
        return new Event(timestamp, tag, label, valueType, netType, actionType, value);
    }
    public EventBuilder setValue(long value){
        this.value = value;return this;
    }

    /**
     * The label defaults to an empty string, not null, when this is never called.
     */
    public EventBuilder setLabel(String label){
        this.label = label;return this;
    }
}
