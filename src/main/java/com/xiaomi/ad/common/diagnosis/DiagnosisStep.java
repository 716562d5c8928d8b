package com.xiaomi.ad.common.diagnosis;

/** A step of the ad start-up that diagnosis records. */
public enum DiagnosisStep {
    /**
     * The only step defined; DiagnosisRecord.of stamps it with a time.
     */
    KEY_EXCEPTION_WHEN_INIT_MIMO_SDK
}
