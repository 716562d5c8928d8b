package com.xiaomi.gamecenter.sdk.anti.core.reporter;

/** A play-time-limit record to report; the tree only ever reports none (null). */
public class ReportLimitCache {
}
