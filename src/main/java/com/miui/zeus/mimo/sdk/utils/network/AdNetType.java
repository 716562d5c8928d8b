/*
 * Maps the two network kinds onto NetworkUtils types; value() returns that type's numeric code.
 */
package com.miui.zeus.mimo.sdk.utils.network;

import com.jd.ad.sdk.network.NetworkUtils;

public enum AdNetType {
    NETWORK_WIFI(NetworkUtils.NetworkType.WIFI),
    NETWORK_4G(NetworkUtils.NetworkType.MOBILE_4G);

    private final NetworkUtils.NetworkType type;

    AdNetType(NetworkUtils.NetworkType type) {
        this.type = type;
    }

    public int value() {
        return type.getCode();
    }
}
