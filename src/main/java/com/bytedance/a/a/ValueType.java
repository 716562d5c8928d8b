package com.bytedance.a.a;

/** The kind of value an analytics event carries. */
public enum ValueType {
    NO_VALUE
}
