package com.bytedance.a.a;

/** The network type an analytics event was sent on. */
public enum c_2 {
    NO_VALUE
}
