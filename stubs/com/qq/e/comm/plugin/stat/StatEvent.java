package com.qq.e.comm.plugin.stat;

/**
 * Stand-in for the ad SDK's stat event: a code with the time and count it reports.
 */
public class StatEvent {
    private final int code;
    private long time;
    private int count;

    public StatEvent(int code) {
        this.code = code;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "StatEvent{code=" + code + ", time=" + time + ", count=" + count + "}";
    }
}
