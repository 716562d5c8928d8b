package com.jd.ad.sdk.util;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.jd.ad.sdk.network.NetworkUtils;

/**
 * Refines an LTE connection: LTE anchored to a connected 5G (NR) cell counts as 5G.
 */
public class RadioUtils {
    public static NetworkUtils.NetworkType detect(Context context, NetworkUtils.NetworkType lte) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ServiceState state = telephony == null ? null : telephony.getServiceState();
        // Matches the text form of the service state. If that text lacks this exact phrase, or no
        // state can be read, the given LTE type is returned.
        if (state != null && state.toString().contains("nrState=CONNECTED")) {
            return NetworkUtils.NetworkType.MOBILE_5G;
        }
        return lte;
    }
}
