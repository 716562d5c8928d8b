package com.xiaomi.ad.mediation;

public class MMAdError {
    /** A DSP's own error; its code goes along as dspErrorCode. */
    public static final int ERROR_DSP = -800;
    public int errorCode;
    public String errorMessage;
    /**
     * Null unless the three-argument constructor set it.
     */
    public String dspErrorCode;

    public MMAdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public MMAdError(int errorCode, String dspErrorCode, String errorMessage) {
        this(errorCode);
        this.dspErrorCode = dspErrorCode;
        this.errorMessage = errorMessage;
    }

    /** A DSP's error, its code going along as text. */
    public static MMAdError dspError(int dspCode, String message) {
        return new MMAdError(ERROR_DSP, String.valueOf(dspCode), message);
    }

    @Override
    public String toString() {
        // Example: dspError(40020, "no fill") prints "MMAdError{-800, 40020, no fill}". Without a
        // DSP code it prints "MMAdError{-301, msg}".
        return "MMAdError{" + errorCode + ", " + (dspErrorCode == null ? "" : dspErrorCode + ", ") + errorMessage + "}";
    }
}
