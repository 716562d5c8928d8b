/*
 * Holds the string keys and two small integer constants used to build request parameters, grouped
 * into nested interfaces for init, app and device fields; as interface fields they are all
 * implicitly public static final. Several values repeat across or within groups, so a key's
 * meaning comes from its group and call site rather than its text alone.
 */
package com.jd.ad.sdk.config;

public interface RequestKeys {
    String APP_ID_KEY = "AppId";
    /**
     * Same text as AppParams.CATEGORY, just as RID_KEY below matches AppParams.REQUEST_ID.
     */
    String CAT_KEY = "cat";

    String CONFIG_KEY = "Config";
    String RID_KEY = "rid";
    /**
     * Evaluates to 2, and MAX_LEVEL evaluates to 3.
     */
    int SCHEMA_LEVEL = 1 + 1;
    int MAX_LEVEL = 1 + 2;

    interface InitParams {
        //sdk版本
        String SDK_VERSION = "sdkv";
        String KEY = "k";
        //版本
        String VERSION = "v";
        //平台
        String PLATFORM = "plat";
    }

    interface AppParams {
        String APP_ID = "aId";
        //广告位Id
        String PLACE_ID = "pId";
        String CATEGORY = "cat";
        //时间戳
        String TIME = "t";
        //请求Id
        String REQUEST_ID = "rid";
        //设备Id
        String DEVICE_ID = "di";
        //平台
        String PLATFORM = "plat";
        //操作系统版本
        String OS_VERSION = "osv";
        String ORDER_ID = "oid";
        //SDK版本
        String SDK_VERSION = "sdkv";
    }

    interface DeviceParams {
        String DID = "did";
        String DID_MD5 = "didmd5";
        String SCREEN_HEIGHT = "screenheight";
        String SCREEN_WIDTH = "screenwidth";
        String BUNDLE = "bundle";
        String APP = "app";
        String OS = "os";
        String DEVICE = "device";
        //制造商
        String MAKE = "make";
        //型号
        String MODEL = "model";
        //操作系统版本
        String OS_VERSION_NAME = "osv";
        //SDK版本名
        String SDK_VERSION_NAME = "sdkversion";
        String ORDER_ID_TAG = "oid";
        String GEO = "geo";
        //运行商
        String CARRIER = "carrier";
        //连接类型
        String CONNECTION_TYPE = "connectiontype";
        //纬度
        String LATENCY = "latenc";
        //经度
        String LON_ENC = "lonenc";
        //user-agent
        String USER_AGENT = "ua";
        String VERSION = "version";
        /**
         * ID, IMP_ID and SUPPLY_ID all hold "id", so writing more than one of them into one map
         * keeps only the last value written.
         */
        String ID = "id";
        String TAG_ID = "tagid";
        String COUNT = "count";
        String NATIVE = "native";
        String HEIGHT = "h";
        String WIDTH = "w";
        String FLASH_VERSION = "flashver";
        String IMP = "imp";
        String IMP_ID = "id";
        String LANGUAGE = "language";
        String SECURE = "secure";


        String MAC_ID_MD5 = "macidmd5";
        String APP_NAME = "appname";
        String IP_ENC = "ipenc";
        String HARDWARE_VERSION = "hwv";
        String SUPPLY_ID = "id";

        String PPI = "ppi";
        String IS_DEEPLINK = "isdeeplink";
        String IMAGE_COUNT = "imgnum";
        String JAILBREAK = "jailbreak";
        String MACHINE_TYPE = "machinetype";
    }
}
