package com.xiaomi.gamecenter.sdk.robust;

public final class PatchProxy {
    private PatchProxy() {
    }

    /**
     * Asks whether a patch takes the call of method {@code id}. No patch is ever installed (every
     * changeQuickRedirect stays null), so the answer is always "not patched" and the method's own
     * body runs.
     */
    public static PatchProxyResult proxy(Object[] args, Object self, ChangeQuickRedirect redirect, boolean isStatic,
                                         int id, Class[] paramTypes, Class returnType) {
        // A fresh result leaves isSupported false and result null, so every caller falls through
        // to its own body.
        return new PatchProxyResult();
    }
}
