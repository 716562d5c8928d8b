package com.xiaomi.ad.common.diagnosis;

/** One diagnosis record: a step and when it happened. */
public class e_2 {
    public final DiagnosisStep step;
    public final long time;

    private e_2(DiagnosisStep step, long time) {
        this.step = step;
        this.time = time;
    }

    public static e_2 a(DiagnosisStep step) {
        return new e_2(step, System.currentTimeMillis());
    }
}
