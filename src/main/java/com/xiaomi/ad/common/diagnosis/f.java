package com.xiaomi.ad.common.diagnosis;

import app.ad.layout.Logger2;

/** Records diagnosis steps (to the log). */
public final class f {
    private f() {
    }

    public static void c(e_2 record) {
        Logger2.warn("Diagnosis", record.step, " at ", record.time);
    }
}
