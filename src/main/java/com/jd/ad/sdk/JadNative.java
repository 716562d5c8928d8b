/*
 * Gates and forwards four kinds of native ad loads: splash, interstitial, feed and banner. Each
 * public load method runs the same steps in the same order. It rejects a null context or slot
 * through the callback, stamps the slot's load time, checks device identifiers through the
 * controller held in JadYunSdk, and only then hands the request to the JadAdNative singleton. A
 * null callback is allowed: failures are then only logged, or not reported at all. Because the
 * controller is read on every load, JadYunSdk.init or setCustomController should run before any
 * load.
 */
package com.jd.ad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import app.ad.layout.Logger2;
import com.jd.ad.sdk.widget.JadCustomController;

public class JadNative {

    /**
     * Holder idiom: the JVM creates the instance when this class is first touched, which is the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static JadNative instance = new JadNative();
    }

    public static JadNative getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so the holder's instance is the only one created here.
     */
    private JadNative() {
    }

    // Logs the state of oaid / imei; returns false only when no device identifier is available at all
    private boolean checkDeviceIdentifiers() {
        // A missing controller is logged but returns true, so the load goes on without any
        // identifier check.
        JadCustomController controller = JadYunSdk.getController();
        if (controller == null) {
            Logger2.error("JadCustomController can not be null !");
            return true;
        }
        String oaid = controller.getOaid();
        boolean canUsePhoneState = controller.isCanUsePhoneState();
        String devImei = controller.getDevImei();
        if (TextUtils.isEmpty(oaid)) {
            Logger2.error("oaid can not be null !");
            Logger2.debug("⚠️ oaid获取不正常，请注意实现oaid接口");
        } else {
            Logger2.debug("✅ oaid获取正常");
        }
        // IMEI counts as missing only when the phone-state flag is false and devImei is empty;
        // with the flag true it is logged as fine even if devImei is empty.
        if (!canUsePhoneState && TextUtils.isEmpty(devImei)) {
            Logger2.error("imei can not be null !");
            Logger2.debug("⚠️ imei获取不正常，请注意实现imei接口");
        } else {
            Logger2.debug("✅ imei获取正常");
        }
        // Example: oaid "", canUsePhoneState false and devImei "" gives false. A non-empty oaid, a
        // true flag or a non-empty devImei alone is enough to give true.
        if (TextUtils.isEmpty(oaid) && !canUsePhoneState && TextUtils.isEmpty(devImei)) {
            return false;
        }
        return true;
    }

    /**
     * Argument errors fail with a message-only JadError, while identifier errors carry code 20045.
     * The ad argument is null in both cases because no ad was created.
     */
    public void loadSplashAd(Context activity, JadNativeSlot slot, JadNativeAdCallback callback) {
        if (activity == null || slot == null) {
            Logger2.error("input params error activity is null or slot is null");
            if (null != callback) {
                callback.nativeAdDidFail(null, new JadError("input params error: activity is null or slot is null"));
            }
            return;
        }
        // Stamped before the identifier check, so a slot rejected there still carries its load
        // time.
        slot.setLoadTime(System.currentTimeMillis());
        if (!checkDeviceIdentifiers()) {
            if (null != callback) {
                callback.nativeAdDidFail(null, new JadError(Integer.valueOf(20045), "oaid or imei is not set!"));
            }
            return;
        }
        JadAdNative.getInstance().loadSplashAd(activity, slot, callback);
    }

    /**
     * Same gate as loadSplashAd; only the JadAdNative method called at the end differs.
     */
    public void loadInterstitialAd(Context activity, JadNativeSlot slot, JadNativeAdCallback callback) {
        if (activity == null || slot == null) {
            Logger2.error("input params error activity is null or slot is null");
            if (null != callback) {
                callback.nativeAdDidFail(null, new JadError("input params error: activity is null or slot is null"));
            }
            return;
        }
        slot.setLoadTime(System.currentTimeMillis());
        if (!checkDeviceIdentifiers()) {
            if (null != callback) {
                callback.nativeAdDidFail(null, new JadError(Integer.valueOf(20045), "oaid or imei is not set!"));
            }
            return;
        }
        JadAdNative.getInstance().loadInterstitialAd(activity, slot, callback);
    }

    /**
     * Same gate as loadSplashAd; only the JadAdNative method called at the end differs.
     */
    public void loadFeedAd(Context activity, JadNativeSlot slot, JadNativeAdCallback callback) {
        if (activity == null || slot == null) {
            Logger2.error("input params error activity is null or slot is null");
            if (null != callback) {
                callback.nativeAdDidFail(null, new JadError("input params error: activity is null or slot is null"));
            }
            return;
        }
        slot.setLoadTime(System.currentTimeMillis());
        if (!checkDeviceIdentifiers()) {
            if (null != callback) {
                callback.nativeAdDidFail(null, new JadError(Integer.valueOf(20045), "oaid or imei is not set!"));
            }
            return;
        }
        JadAdNative.getInstance().loadFeedAd(activity, slot, callback);
    }

    /**
     * Same gate as loadSplashAd; only the JadAdNative method called at the end differs.
     */
    public void loadBannerAd(Context activity, JadNativeSlot slot, JadNativeAdCallback callback) {
        if (activity == null || slot == null) {
            Logger2.error("input params error activity is null or slot is null");
            if (null != callback) {
                callback.nativeAdDidFail(null, new JadError("input params error: activity is null or slot is null"));
            }
            return;
        }
        slot.setLoadTime(System.currentTimeMillis());
        if (!checkDeviceIdentifiers()) {
            if (null != callback) {
                callback.nativeAdDidFail(null, new JadError(Integer.valueOf(20045), "oaid or imei is not set!"));
            }
            return;
        }
        JadAdNative.getInstance().loadBannerAd(activity, slot, callback);
    }

}
