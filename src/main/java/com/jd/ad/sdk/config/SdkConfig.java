/*
 * Collects the SDK's shared constants and mutable static settings, plus enums for ad type, event
 * type, exposure mode, ad source and ad action. Integer ad type codes 0 to 6 map to display names
 * through adTypeNames and to AdType values through toAdType, and both use the same numbering as
 * AdType.code. Static fields not marked final are public and writable, so a change made by any
 * class is seen across the process.
 */
package com.jd.ad.sdk.config;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {

    public interface Flags {
        /**
         * These are single-bit values, so they can be combined with | and tested with &;
         * FLAG_FIRST | FLAG_SECOND is 3.
         */
        int FLAG_FIRST = 1;
        int FLAG_SECOND = 1 << 1;
    }

    public interface StatusCodes {
        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;
        int CODE_5 = 5;
        int CODE_6 = 6;
    }

    public static final int STATE_OFF=  0;
    public static final int STATE_ON=  1;

    /****配置****/
    public static String charsetName = "UTF-8";
    public static String dbName = "jaddb.db";
    public static int dataVersion = 1;
    public static String sdkVersion = "3.6";
    public static String initUrl = "https://adapi.example/ansdk/v1/initData";
    public static String logTag = "jadyunsdk";
    public static String crashTag = "jadcrash";
    public static int debugLevel = 1;
    public static String audienceTag = "Audience";
    public static boolean debugFlag = false;
    public static int mode = 1;
    public static final int adTypeCount = 4;
    public static int channel = 1;
    public static String appVersion = "1.4.12";
    public static String googlePlayPackage = "com.android.vending";
    public static String facebookPackage = "com.facebook.katana";
    public static String sdkPackage = "com.jd.ad.sdk";
    public static boolean ready = true;
    /**
     * Starts at -1, which is outside the StatusCodes range of 0 to 6.
     */
    public static int lastError = -1;
    public static boolean initialized = false;
    public static int errorCount = 0;
    public static String cachedId = "";

    /**
     * The static block below fills keys 0 to 6 once; a lookup with any other key returns null.
     */
    public static Map<Integer,String> adTypeNames = new HashMap<>();

    /****变量***/
    static {
        adTypeNames.put(0, "UnKnown");
        adTypeNames.put(1, "Splash");
        adTypeNames.put(2, "Feed");
        adTypeNames.put(3, "FeedVideo");
        adTypeNames.put(4, "Interstitial");
        adTypeNames.put(5, "Banner");
        adTypeNames.put(6, "RewardedVideo");
    }

    /**
     * Matches the code exactly against 1 to 6. Zero, negative values and anything above 6 fall to
     * UNKNOWN: for example, toAdType(4) is INTERSTITIAL and toAdType(9) is UNKNOWN.
     */
    public static AdType toAdType(int adType) {
        AdType result;
        switch (adType) {
            case 1:
                result = AdType.SPLASH;
                break;
            case 2:
                result = AdType.FEED;
                break;
            case 3:
                result = AdType.FEED_VIDEO;
                break;
            case 4:
                result = AdType.INTERSTITIAL;
                break;
            case 5:
                result = AdType.BANNER;
                break;
            case 6:
                result = AdType.REWARDED_VIDEO;
                break;
            default:
                result = AdType.UNKNOWN;
                break;
        }
        return result;
    }

    public enum AdType {
        //广告类型
        UNKNOWN(0),
        SPLASH(1),
        FEED(2),
        FEED_VIDEO(3),
        INTERSTITIAL(4),
        BANNER(5),
        REWARDED_VIDEO(6);
        /**
         * This numeric code matches the adTypeNames keys and the toAdType cases. It is public and
         * not final, so assigning it changes the code for every use of that constant.
         */
        public int code;
        /**
         * Lists the constants in declaration order, so ALL[i].code equals i for i from 0 to 6.
         */
        public static final AdType[] ALL = {
                UNKNOWN,
                SPLASH,
                FEED,
                FEED_VIDEO,
                INTERSTITIAL,
                BANNER,
                REWARDED_VIDEO
        };

        AdType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }


    /**
     * 事件类型
     */
    public enum EventType {
        /**
         * Carries no explicit code, so any numeric form would have to come from ordinal(), which
         * shifts if constants are reordered.
         */
        UNKNOWN,
        REQUEST,
        RESPONSE,
        EXPOSURE,
        CLICK,
        EXCEPTION,
        SDK_INIT;
        public static final EventType[] ALL = {
                UNKNOWN,
                REQUEST,
                RESPONSE,
                EXPOSURE,
                CLICK,
                EXCEPTION,
                SDK_INIT
        };
    }

    /**
     * 曝光方式
     */
    public enum ExposureMode {
        /**
         * Codes 0 to 3 follow declaration order, matching each constant's position in ALL.
         */
        EXPOSURE_INSTANCE(0),
        EXPOSURE_VALID(1),
        EXPOSURE_FORCE(2),
        EXPOSURE_ATTACHE_TO_WINDOW(3);
        public int code;
        public static final ExposureMode[] ALL = {
                EXPOSURE_INSTANCE,
                EXPOSURE_VALID,
                EXPOSURE_FORCE,
                EXPOSURE_ATTACHE_TO_WINDOW
        };

        ExposureMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 广告来源
     */
    public enum Source {
        UNKNOWN,
        AN,
        TIKTOK;

        public static final Source[] ALL = {
                UNKNOWN,
                AN,
                TIKTOK
        };
    }

    public enum AdAction {
        UNKNOWN,
        AD,
        SKIP,
        CLOSE,
        AUTO0;
        public static final AdAction[] ALL = {
                UNKNOWN,
                AD,
                SKIP,
                CLOSE,
                AUTO0
        };
    }

}
