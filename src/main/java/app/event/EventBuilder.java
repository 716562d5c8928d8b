/*
 * Collects the fields of an Event through chained setters, each storing one value and returning
 * the same builder, then build passes all seven fields to the Event constructor in one call. Unset
 * fields keep their defaults: zero timestamp and value, empty tag and label, NO_VALUE value and
 * net types, and CLICK action.
 */
package app.event;

import com.bytedance.a.a.ActionType;
import com.bytedance.a.a.ValueType;
import com.bytedance.a.a.NetType;

public class EventBuilder {

    public long timestamp = 0;
    public String tag = "";
    public String label = "";
    public ValueType valueType = ValueType.NO_VALUE;
    public NetType netType = NetType.NO_VALUE;
    public ActionType actionType = ActionType.CLICK;
    public long value = 0;

    public EventBuilder setTimestamp(long timestamp){
        this.timestamp = timestamp;
        return this;
    }
    public EventBuilder setActionType(ActionType actionType){
        this.actionType = actionType;return this;
    }
    public EventBuilder setValueType(ValueType valueType){
        this.valueType = valueType;return this;
    }
    public EventBuilder setNetType(NetType netType){
        this.netType = netType;return this;
    }
    public EventBuilder setTag(String tag){
        this.tag = tag;return this;
    }
    /**
     * Reads the fields at call time, so one builder can produce several events, and a setter
     * called after a build affects only later builds.
     */
    public Event build(){
        return new Event(timestamp, tag, label, valueType, netType, actionType, value);
    }
    public EventBuilder setValue(long value){
        this.value = value;return this;
    }

    public EventBuilder setLabel(String label){
        this.label = label;return this;
    }
}
