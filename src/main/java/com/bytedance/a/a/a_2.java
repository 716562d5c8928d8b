package com.bytedance.a.a;

/** The action of an analytics event. */
public enum a_2 {
    CLICK
}
