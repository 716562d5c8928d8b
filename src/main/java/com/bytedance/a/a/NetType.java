package com.bytedance.a.a;

/** The network type an analytics event was sent on. */
public enum NetType {
    NO_VALUE
}
