package com.xiaomi.gamecenter.sdk.robust;

/** A hot patch for a class's methods; the tree installs none, so its fields stay null. */
public interface ChangeQuickRedirect {
}
