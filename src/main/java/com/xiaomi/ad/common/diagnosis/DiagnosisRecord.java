package com.xiaomi.ad.common.diagnosis;

/** One diagnosis record: a step and when it happened. */
public class DiagnosisRecord {
    public final DiagnosisStep step;
    public final long time;

    private DiagnosisRecord(DiagnosisStep step, long time) {
        this.step = step;
        this.time = time;
    }

    /**
     * Stamps the record with wall-clock ms at the moment it is made.
     */
    public static DiagnosisRecord of(DiagnosisStep step) {
        return new DiagnosisRecord(step, System.currentTimeMillis());
    }
}
