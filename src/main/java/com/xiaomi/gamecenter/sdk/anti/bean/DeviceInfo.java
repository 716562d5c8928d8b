/*
 * Holds the device identifiers and user agent handed to the anti-addiction flow; each field is set
 * once in the constructor.
 */
package com.xiaomi.gamecenter.sdk.anti.bean;

public class DeviceInfo {
    public final String imei;
    public final String imsi;
    public final String oaid;
    public final String deviceNo;
    public final String ua;

    public DeviceInfo(String imei, String imsi, String oaid, String deviceNo, String ua) {
        this.imei = imei;
        this.imsi = imsi;
        this.oaid = oaid;
        this.deviceNo = deviceNo;
        this.ua = ua;
    }
}
