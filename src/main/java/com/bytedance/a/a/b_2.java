package com.bytedance.a.a;

/** The kind of value an analytics event carries. */
public enum b_2 {
    NO_VALUE
}
