package com.jd.ad.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Reads device data; each read gives an empty value where the device refuses it. */
public class DeviceProbe {
    /** [width, height] in px. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static String processImei(String imei) {
        // Null becomes empty and spaces are trimmed, so callers can test with isEmpty.
        return imei == null ? "" : imei.trim();
    }

    @SuppressLint("MissingPermission")
    public static String readImei(Context context) {
        try {
            // Without the phone state permission getImei throws a SecurityException. A missing
            // service throws a NullPointerException. Either way the result is empty.
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return processImei(telephony.getImei());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The first IPv4 address of this device that is not the loopback. */
    public static String readIp() {
        try {
            // Returns the first match in interface order, so a device with Wi-Fi and mobile data
            // may give either address.
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    // IPv6 and loopback addresses are passed over.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address can be read: none is sent
        }
        return "";
    }

    /** [latitude, longitude] of the last known network location, or [0, 0]. */
    @SuppressLint("MissingPermission")
    public static double[] readLocation(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Reads only the network provider's cached fix and requests no new one, so the fix may
            // be old or absent.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                return new double[]{location.getLatitude(), location.getLongitude()};
            }
        } catch (RuntimeException e) {
            // no permission or no provider: no location
        }
        // [0, 0] also means no location, so a real fix at 0, 0 cannot be told apart.
        return new double[]{0.0, 0.0};
    }
}
