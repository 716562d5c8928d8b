package com.xiaomi.ad.common.diagnosis;

import app.ad.layout.Logger2;

/** Records diagnosis steps (to the log). */
public final class DiagnosisRecorder {
    private DiagnosisRecorder() {
    }

    /**
     * Writes a warning only; nothing is kept, so records cannot be read back.
     */
    public static void record(DiagnosisRecord record) {
        Logger2.warn("Diagnosis", record.step, " at ", record.time);
    }
}
