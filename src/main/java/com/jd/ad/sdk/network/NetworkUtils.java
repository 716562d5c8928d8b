/*
 * Reports the device's current connection as an integer code taken from NetworkType. Wi-Fi and
 * Ethernet are read from the active network. Mobile connections are refined by TelephonyManager
 * subtype into 2G, 3G, 4G or 5G, and LTE is handed to RadioUtils.detect with a 4G fallback.
 * getOperatorName returns SdkConfig's cached value once that is ready, otherwise the operator code
 * and name when a SIM is present. isNetworkAvailable and isNetworkType are thin comparisons on the
 * code.
 */
package com.jd.ad.sdk.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import app.ad.layout.AppContext;

import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.util.RadioUtils;

    public class NetworkUtils {

        /**
         * A null context or a denied ACCESS_NETWORK_STATE permission both give 0 (UNKNOWN) before
         * any system service is touched.
         */
        public static int getNetworkType(Context context) {
            NetworkUtils.NetworkType networkType;
            if (context == null) {
                return NetworkUtils.NetworkType.UNKNOWN.getCode();
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
                return NetworkUtils.NetworkType.UNKNOWN.getCode();
            } else {
                ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // No ConnectivityManager, or no active network, counts as UNKNOWN.
                NetworkInfo network = conn != null ? conn.getActiveNetworkInfo() : null;
                if (network != null) {
                    // For example, an active Wi-Fi network gives WIFI, code 2, and Ethernet gives
                    // 1. Any other connection type falls to the default and gives 0.
                    switch (network.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            networkType = getMobileNetworkType(context);
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            networkType = NetworkUtils.NetworkType.WIFI;
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            networkType = NetworkUtils.NetworkType.ETHERNET;
                            break;
                        default:
                            networkType = NetworkUtils.NetworkType.UNKNOWN;
                    }
                } else {
                    networkType = NetworkUtils.NetworkType.UNKNOWN;
                }

                // Only the mobile branch can yield null, through RadioUtils.detect, and that case
                // is reported as 0.
                return (networkType == null ? NetworkUtils.NetworkType.UNKNOWN : networkType).getCode();
            }
        }

        /**
         * Starts from plain MOBILE (code 3), which is what any subtype not listed below returns.
         */
        public static NetworkUtils.NetworkType getMobileNetworkType(Context context) {
            NetworkUtils.NetworkType network = NetworkUtils.NetworkType.MOBILE;
            // For example, NETWORK_TYPE_HSPA maps to MOBILE_3G, code 5, and NETWORK_TYPE_NR maps
            // to MOBILE_5G, code 7.
            switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    network = NetworkUtils.NetworkType.MOBILE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    network = NetworkUtils.NetworkType.MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    try {
                        // RadioUtils.detect receives MOBILE_4G as its fallback value, and any
                        // Throwable it raises also ends in MOBILE_4G.
                        network = RadioUtils.detect(context, NetworkUtils.NetworkType.MOBILE_4G);
                    } catch (Throwable e) {
                        network = NetworkUtils.NetworkType.MOBILE_4G;
                    }
                    break;
                case TelephonyManager.NETWORK_TYPE_GSM:
                    network = NetworkUtils.NetworkType.MOBILE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    network = NetworkUtils.NetworkType.MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    network = NetworkUtils.NetworkType.MOBILE_5G;
            }

            return network;
        }

        public static String getOperatorName(Context context) {
            // Once SdkConfig.ready is set, the cached value is returned without using the context,
            // even a null one.
            if (SdkConfig.ready) {
                return SdkConfig.cachedId;
            } else if (context == null) {
                return "";
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return "";
                } else {
                    int simState = telephonyManager.getSimState();
                    // Only the UNKNOWN and ABSENT SIM states are excluded, so locked or not-ready
                    // SIMs still read the operator.
                    boolean isSimAvailable = simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_ABSENT;
                    // The numeric operator code and the operator name are joined with no
                    // separator.
                    return isSimAvailable
                            ? telephonyManager.getNetworkOperator() + telephonyManager.getNetworkOperatorName() : "";
                }
            }
        }

        public static boolean isNetworkAvailable(Context context) {
            if (context == null) {
                // A null context is replaced by AppContext's context.
                context = AppContext.getContext();
            }

            // Any code but 0 counts as available, including plain MOBILE.
            return NetworkUtils.NetworkType.UNKNOWN.getCode() != getNetworkType(context);
        }

        /**
         * For example, passing NetworkType.WIFI.getCode(), which is 2, is true only while Wi-Fi is
         * the active network.
         */
        public static boolean isNetworkType(Context context, int code) {
            return getNetworkType(context) == code;
        }

        public static enum NetworkType {
            UNKNOWN(0),
            ETHERNET(1),
            WIFI(2),
            MOBILE(3),
            MOBILE_2G(4),
            MOBILE_3G(5),
            MOBILE_4G(6),
            MOBILE_5G(7),
            MOBILE_6G(8);

            /**
             * Holds the constants in declaration order, so each code equals its index in this
             * array.
             */
            public static final NetworkUtils.NetworkType[] VALUES = new NetworkUtils.NetworkType[]{UNKNOWN, ETHERNET, WIFI, MOBILE, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, MOBILE_6G};
            public int code;

            private NetworkType(int code) {
                this.code = code;
            }

            public int getCode() {
                return this.code;
            }
        }
    }
