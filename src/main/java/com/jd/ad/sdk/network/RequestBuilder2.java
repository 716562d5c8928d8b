/*
 * Builds the ad server URL and the URL-encoded form bodies posted to it. buildBody and
 * buildNativeBody both lead into buildForm. buildForm packs the slot into an imp JSON object and
 * the device facts into a device JSON object, then appends both, with the app and request keys, as
 * form fields. buildParams builds the smaller init form. Each body is the encoded query string of
 * a Uri.Builder, taken as UTF-8 bytes.
 */
package com.jd.ad.sdk.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.bean.AdConfig;
import com.jd.ad.sdk.config.RequestKeys;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.util.DeviceInfoCache;
import com.jd.ad.sdk.util.DisplayUtils;
import com.jd.ad.sdk.util.JsonUtil;
import com.jd.ad.sdk.util.RootDetector;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The ad server's address ({base}/jd/{placement id}) and the form bodies of the ad and init
 * requests: the app and request keys of RequestKeys, the ad slot as "imp" and the device as
 * "device" (JSON).
 */
public class RequestBuilder2 {

    public static String buildUrl(AdConfig config, String pid) {
        String base = config != null ? config.getBaseUrl() : null;
        // Returns an empty string rather than a partial address when the config, its base URL or
        // the placement id is missing; for base b and pid 7 the result is b/jd/7.
        return TextUtils.isEmpty(base) || TextUtils.isEmpty(pid) ? "" : base + "/jd/" + pid;
    }

    /** A URL with the given parameters as its query (for logging a request). */
    public static String buildUrl(String baseUrl, String params) {
        // Uri.encode escapes the whole params string, separators included, so a=1&b=2 becomes
        // a%3D1%26b%3D2 after the question mark.
        return baseUrl + "?" + Uri.encode(params);
    }

    public static byte[] buildBody(Context context, AdRequest request, String id) {
        // Template ad loads take the type, size and deep-link flag from the AdRequest, where deep
        // links stay on when no placement config is attached.
        return buildForm(context, request.getPlacementId(), id, request.getAdType(), request.getWidth(),
                request.getHeight(), request.isDeepLinkEnabled());
    }

    public static byte[] buildNativeBody(Context context, JadNativeSlot slot, String id) {
        // Native loads take the same fields from the slot; its int ad type goes through
        // SdkConfig.toAdType before buildForm reads the type's code.
        return buildForm(context, slot.getPlacementId(), id, SdkConfig.toAdType(slot.getAdType()), slot.getWidth(),
                slot.getHeight(), slot.isSupportDeepLink());
    }

    /** The init request: SDK version, app id, app version, platform. */
    public static byte[] buildParams(Context context, String appId) {
        Uri.Builder form = new Uri.Builder()
                .appendQueryParameter(RequestKeys.InitParams.SDK_VERSION, SdkConfig.sdkVersion)
                .appendQueryParameter(RequestKeys.InitParams.KEY, appId)
                .appendQueryParameter(RequestKeys.InitParams.VERSION, SdkConfig.appVersion)
                .appendQueryParameter(RequestKeys.InitParams.PLATFORM, "android");
        // getEncodedQuery gives the form without a leading question mark, with each key and value
        // percent-encoded.
        return form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] buildForm(Context context, String pid, String id, SdkConfig.AdType type, float width,
                                    float height, boolean deepLink) {
        JSONObject imp = new JSONObject();
        JsonUtil.put(imp, RequestKeys.DeviceParams.ID, id);
        JsonUtil.put(imp, RequestKeys.DeviceParams.TAG_ID, pid);
        JsonUtil.put(imp, RequestKeys.DeviceParams.WIDTH, width);
        JsonUtil.put(imp, RequestKeys.DeviceParams.HEIGHT, height);
        // The server gets deep linking as 1 or 0, not as a boolean.
        JsonUtil.put(imp, RequestKeys.DeviceParams.IS_DEEPLINK, deepLink ? 1 : 0);
        JSONObject device = new JSONObject();
        JsonUtil.put(device, RequestKeys.DeviceParams.DID, DeviceInfoCache.getImei());
        JsonUtil.put(device, RequestKeys.DeviceParams.MAKE, Build.MANUFACTURER);
        JsonUtil.put(device, RequestKeys.DeviceParams.MODEL, Build.MODEL);
        JsonUtil.put(device, RequestKeys.DeviceParams.OS, "android");
        JsonUtil.put(device, RequestKeys.DeviceParams.OS_VERSION_NAME, Build.VERSION.RELEASE);
        JsonUtil.put(device, RequestKeys.DeviceParams.CONNECTION_TYPE, NetworkUtils.getNetworkType(context));
        JsonUtil.put(device, RequestKeys.DeviceParams.SCREEN_WIDTH, DisplayUtils.getScreenWidth(context));
        JsonUtil.put(device, RequestKeys.DeviceParams.SCREEN_HEIGHT, DisplayUtils.getScreenHeight(context));
        JsonUtil.put(device, RequestKeys.DeviceParams.IP_ENC, DeviceInfoCache.getIp());
        JsonUtil.put(device, RequestKeys.DeviceParams.JAILBREAK, RootDetector.isRooted());
        // A null ad type is sent as category 0, and the time field is the wall-clock ms at the
        // moment the body is built. The two JSON objects go in as strings and are percent-encoded
        // along with the other fields.
        Uri.Builder form = new Uri.Builder()
                .appendQueryParameter(RequestKeys.AppParams.APP_ID, JadYunSdk.getAppId())
                .appendQueryParameter(RequestKeys.AppParams.PLACE_ID, pid)
                .appendQueryParameter(RequestKeys.AppParams.CATEGORY, String.valueOf(type != null ? type.getCode() : 0))
                .appendQueryParameter(RequestKeys.AppParams.TIME, String.valueOf(System.currentTimeMillis()))
                .appendQueryParameter(RequestKeys.AppParams.REQUEST_ID, id)
                .appendQueryParameter(RequestKeys.AppParams.PLATFORM, "android")
                .appendQueryParameter(RequestKeys.AppParams.OS_VERSION, Build.VERSION.RELEASE)
                .appendQueryParameter(RequestKeys.AppParams.SDK_VERSION, SdkConfig.sdkVersion)
                .appendQueryParameter(RequestKeys.DeviceParams.IMP, imp.toString())
                .appendQueryParameter(RequestKeys.DeviceParams.DEVICE, device.toString());
        return form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
    }
}
