package com.bytedance.sdk.openadsdk.core.event;

/** The ad info a page's events carry; the reward page's controller takes one. */
public class AdInfoHolder {
}
