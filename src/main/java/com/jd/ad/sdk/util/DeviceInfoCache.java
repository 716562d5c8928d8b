/*
 * Caches device values (IMEI, IP and coordinates), each in a CachedValue whose Fetcher decides on
 * every get() whether to fetch again. The shared LAST_LOCATION holds the last known coordinates:
 * restoreLastLocation loads it from the "last_loc" key, updateLocation writes both the object and
 * that key, and the location fetcher falls back to it. When SdkConfig.ready is set, the IP path
 * returns SdkConfig.cachedId and the coordinates path returns zeros without probing. A controller
 * from JadYunSdk, when present, can replace the probed IMEI, IP or location with values it
 * supplies.
 */
package com.jd.ad.sdk.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.ad.layout.AppContext;
import app.ad.layout.Logger2;

import com.jd.ad.sdk.JadLocation;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.location.LocationStore;
import com.jd.ad.sdk.settings.AdConfigProvider;
import com.jd.ad.sdk.store.KeyValueStore;
import com.jd.ad.sdk.widget.JadCustomController;

/**
 * 用于缓存各种方法的获取结果
 */

public class DeviceInfoCache {

    /**
     * Starts at (0,0), which the code treats as having no fix, because updateLocation ignores zero
     * coordinates.
     */
    public static final JadLocation LAST_LOCATION = new JadLocation(0.0, 0.0);

    public static JadLocation getLocation() {
        return LAST_LOCATION;
    }

    public static void updateLocation(double latitude, double longitude) {
        // If either coordinate is exactly 0, nothing is written: (31.2, 0.0) leaves the previous
        // location and the stored value unchanged.
        if (Double.compare(latitude, 0) == 0 || Double.compare(longitude, 0) == 0) {
            return;
        }
        JadLocation location = getLocation();
        // Locks the shared LAST_LOCATION instance, which getLocation returns to every caller, so
        // the latitude and longitude are written together.
        synchronized (location) {
            location.setLatitude(latitude);
            location.setLongitude(longitude);
        }
        // Stored as "lat,lon", for example "31.2,121.5", the form restoreLastLocation splits on
        // the comma.
        KeyValueStore.getInstance().putString("last_loc", latitude + "," + longitude);
    }

    public interface Fetcher<T> {
        boolean shouldRefresh(CachedValue<T> cachedValue);

        T fetch();
    }

    /**
     * timestamp stays 0 until the first fetch; get() has no lock of its own, so callers such as
     * getIp add one.
     */
    public static class CachedValue<T> {
        public long timestamp;
        public Fetcher<T> fetcher;
        public T value;

        public CachedValue(Fetcher<T> fetcher, T value) {
            this.fetcher = fetcher;
            this.value = value;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public T getValue() {
            return value;
        }

        public T get() {
            if (fetcher.shouldRefresh(this)) {
                // The timestamp is taken before fetch runs, so it marks when the fetch attempt
                // began.
                timestamp = System.currentTimeMillis();
                value = fetcher.fetch();
            }

            return value;
        }
    }

    public static final CachedValue<String> imei = new CachedValue<>(new Fetcher<String>() {

        // Written by shouldRefresh and read by fetch, so fetch depends on shouldRefresh having run
        // first within the same get().
        private boolean canUsePhoneState = true;

        @Override
        public boolean shouldRefresh(CachedValue<String> cachedValue) {
            JadCustomController controller = JadYunSdk.getController();
            if (controller != null) {
                canUsePhoneState = controller.isCanUsePhoneState();
                if (!canUsePhoneState) {
                    // When the controller forbids phone state, every call fetches again so the
                    // controller's IMEI is re-read each time.
                    return true;
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {// 只有 Android 10 以下版本才获取 IMEI
                int permission = ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE);
                if (permission == PackageManager.PERMISSION_DENIED) {
                    return false;
                }

                // Refreshes only while the cached IMEI is empty; once a non-empty value is fetched
                // it is kept. On Android 10 and later this method returns false, so the value
                // stays "" unless the controller path applies.
                return TextUtils.isEmpty(cachedValue.getValue());
            }

            return false;
        }

        @Override
        public String fetch() {
            if (!canUsePhoneState) {
                JadCustomController controller = JadYunSdk.getController();
                String imei = "";
                if (controller != null) {
                    imei = controller.getDevImei();
                }
                return DeviceProbe.processImei(imei);
            }

            // Starts from ImeiStore's value and reads the device only when permission is granted
            // and no IMEI is cached yet, then persists what it read.
            String value = ImeiStore.getImei();
            int permission = ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE);
            if (permission == PackageManager.PERMISSION_GRANTED && TextUtils.isEmpty(ImeiStore.getCachedImei())) {
                value = DeviceProbe.readImei(AppContext.getContext());
                ImeiStore.setCachedImei(value);
                ImeiStore.persist(); // 缓存 IMEI
            }
            return value;
        }
    }, "");

    public static final CachedValue<String> ip = new CachedValue<>(new Fetcher<String>() {

        @Override
        public boolean shouldRefresh(CachedValue<String> cachedValue) {
            // Always true, so the IP is fetched again on every get().
            return true;
        }

        @Override
        public String fetch() {
            if (SdkConfig.ready) {
                return SdkConfig.cachedId;
            }

            JadCustomController controller = JadYunSdk.getController();
            String ip = "";
            if (controller != null) {
                // A controller that disallows IP use supplies its own IP in place of the probed
                // one.
                if (!controller.isCanUseIP()) {
                    ip = controller.getIp();
                } else {
                    ip = DeviceProbe.readIp();
                }
            } else {
                ip = DeviceProbe.readIp();
            }
            return ip;
        }
    }, "");

    public static final CachedValue<double[]> locationCoords = new CachedValue<>(new Fetcher<double[]>() {

        @Override
        public boolean shouldRefresh(CachedValue<double[]> cachedValue) {
            return true;
        }

        @Override
        public double[] fetch() {
            if (SdkConfig.ready) {
                return new double[]{0.0, 0.0};
            }

            double[] location = {0.0, 0.0};
            JadCustomController controller = JadYunSdk.getController();
            // A missing controller counts as permitting location.
            if (controller == null || controller.isCanUseLocation()) {
                // 判断是否获取
                long interval = AdConfigProvider.getLocationInterval();
                // 间隔小于30分钟使用缓存的位置
                if (interval < 1800000L){
                    location = getLocation().toDoubleArray();
                }else{
                    long lastLocationTime = LocationStore.getInstance().getLastLocationTime();
                    boolean needRefreshLocation = false;
                    long currentTime = System.currentTimeMillis();
                    long needRefreshTime = currentTime - lastLocationTime;
                    // Math.abs also treats a last-fix time in the future as elapsed; with a
                    // 3,600,000 ms interval and a fix 7,200,000 ms ago, a refresh is needed.
                    if (Math.abs(needRefreshTime) > interval) {
                        needRefreshLocation = true;
                    }

                    // 未超过间隔时间就使用缓存的位置
                    if (!needRefreshLocation){
                        location = getLocation().toDoubleArray();
                    }else {
                        // 超过间隔时间才会进入
                        int broadLoc = ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
                        int fineLoc = ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
                        if (fineLoc == PackageManager.PERMISSION_GRANTED || broadLoc == PackageManager.PERMISSION_GRANTED) {
                            location = DeviceProbe.readLocation(AppContext.getContext());
                            // 记录最近一次获取位置的时间
                            LocationStore.getInstance().setLastLocationTime(System.currentTimeMillis());
                            // A zero in either coordinate counts as a failed read and falls back
                            // to LAST_LOCATION.
                            if (Double.compare(location[0], 0) != 0 && Double.compare(location[1], 0) != 0) {
                                Logger2.log( " ✅ SDK 地理位置获取正常");
                                updateLocation(location[0], location[1]);
                            }else {
                                // 无法获取到位置时，使用上次缓存的位置
                                Logger2.log(" ✅ SDK 地理位置获取失败");
                                location = getLocation().toDoubleArray();
                            }

                        }else{
                            // 没有获取到定位权限
                            location = getLocation().toDoubleArray();
                        }
                    }
                }
            } else {
                JadLocation jadLocation = controller.getJadLocation();
                // With no developer location supplied, the result stays {0.0, 0.0}.
                if (jadLocation != null) {
                    // 使用开发者提供的位置
                    location = jadLocation.toDoubleArray();
                    Logger2.log(" ✅ 地理位置获取正常");
                } else {
                    Logger2.log(" ⚠️ 地理位置获取不正常");
                }

            }
            return location;
        }
    }, new double[2]);

    public static String getIp() {
        // The class lock serializes getIp and getLocationCoords against each other, so a slow
        // location probe also delays IP reads; getImei does not take it.
        synchronized (DeviceInfoCache.class) {
            if (SdkConfig.ready) {
                return SdkConfig.cachedId;
            }

            return ip.get();
        }
    }

    public static String getImei() {
        return imei.get();
    }

    public static double[] getLocationCoords() {
        synchronized (DeviceInfoCache.class) {
            return locationCoords.get();
        }
    }

    public static void restoreLastLocation() {
        // Runs only when a value exists. A value with a comma after index 0 is written back with
        // putString; any other value is re-read with getString before parsing.
        String lastLoc = KeyValueStore.getInstance().get("last_loc", String.class);

        if (!TextUtils.isEmpty(lastLoc)) {
            if (lastLoc.indexOf(",") > 0) {
                KeyValueStore.getInstance().putString("last_loc", lastLoc);
            } else {
                lastLoc = KeyValueStore.getInstance().getString("last_loc");
            }

            if (!TextUtils.isEmpty(lastLoc)) {
                if (lastLoc.indexOf(",") > 0) {
                    String[] parts = lastLoc.split(",");
                    // split drops trailing empty parts, so "31.2," yields one part and leaves the
                    // location unchanged; non-numeric parts make Double.valueOf throw
                    // NumberFormatException.
                    if (parts != null && parts.length > 1) {
                        JadLocation location = getLocation();
                        location.setLatitude(Double.valueOf(parts[0]));
                        location.setLongitude(Double.valueOf(parts[1]));
                    }
                }
            }
        }
    }
}
