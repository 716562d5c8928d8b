package com.bytedance.a.a;

/** The action of an analytics event. */
public enum ActionType {
    CLICK
}
