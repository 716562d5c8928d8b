package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxyResult {
    /** True when a patch ran in place of the method; b is then its return value. */
    public boolean a;
    public Object b;
}
