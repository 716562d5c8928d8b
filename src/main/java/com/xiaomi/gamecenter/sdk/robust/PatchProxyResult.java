package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxyResult {
    /** True when a patch ran in place of the method; result is then its return value. */
    public boolean isSupported;
    /**
     * Read only when isSupported is true; it stays null otherwise.
     */
    public Object result;
}
