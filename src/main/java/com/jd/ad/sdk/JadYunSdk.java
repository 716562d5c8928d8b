/*
 * Holds the SDK's static setup and the state that ad loads read later. init checks its arguments,
 * then sets the app context and logging, stores the app id and controller, and loads config. It
 * then restores the cached location, starts lifecycle, crash and ad-report handling, registers the
 * app and the network receiver, and reports how long all of this took. JadNative reads the
 * controller through getController on every load.
 */
package com.jd.ad.sdk;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.jd.ad.sdk.config.AppRegistry;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.lifecycle.LifecycleHelper;
import com.jd.ad.sdk.report.AdReportManager;
import com.jd.ad.sdk.report.EventReporter;
import com.jd.ad.sdk.settings.ConfigLoader;
import com.jd.ad.sdk.store.KeyValueStore;
import app.ad.layout.AppContext;
import com.jd.ad.sdk.util.CrashReporter;
import com.jd.ad.sdk.util.DevLog;
import com.jd.ad.sdk.util.DeviceInfoCache;
import app.ad.layout.Logger2;
import com.jd.ad.sdk.util.NetworkChangeReceiver;
import com.jd.ad.sdk.widget.JadCustomController;

public class JadYunSdk {

    /**
     * Volatile, so a controller set on one thread is seen by threads that load ads.
     */
    public static volatile JadCustomController mCustomController;
    /**
     * A single receiver is created when the class loads and is passed to registerReceiver by
     * register.
     */
    public static NetworkChangeReceiver mNetworkChangeReceiver = new NetworkChangeReceiver();
    public static String KEY_APP_ID = "";

    public static void crashInit() {
        // crash 捕获
        CrashReporter.getInstance().init();
        CrashReporter.getInstance().start();
    }

    /**
     * 初始化SDK
     *
     * @param application {@link Application}
     * @param config      {@link JadYunSdkConfig}
     */
    public static void init(final Application application, final JadYunSdkConfig config) {
        if (null == application || null == config) {
            // Logging is forced on so this error shows even when the caller meant to disable logs.
            Logger2.setEnabled(true);
            Logger2.error("ERROR FOR INIT JAD SDK, Please check input parameters Application or JadYunSdkConfig is null");
            return;
        }
        // Start time; the difference is reported once every setup step has run.
        long differ = System.currentTimeMillis();

        AppContext.setContext(application);
        Logger2.setEnabled(config.isEnableLog());
        DevLog.setEnabled(config.isEnableLog());

        KEY_APP_ID = config.getAppId();
        // A null controller in the config leaves any controller set earlier through
        // setCustomController in place.
        if (config.getCustomController() != null) {
            mCustomController = config.getCustomController();
        }

        ConfigLoader.load(config);

        DeviceInfoCache.restoreLastLocation();

        // Jad SDK 生命周期初始化
        LifecycleHelper.init(application);

        //CRASH 捕获初始化
        crashInit();

        //代理上报初始化
        AdReportManager.getInstance().init(application);

        // 注册 App
        AppRegistry.register(config.getAppId());
        // 注册网络变化监听器
        register(application);

        //记录SDK初始化过程耗时时间
        EventReporter.report(System.currentTimeMillis() - differ);
    }

    /**
     * Exceptions from registerReceiver are logged and swallowed, so init still reaches its timing
     * report.
     */
    public static void register(Application application) {
        try {
            Logger2.debug("[net] register");
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            application.registerReceiver(mNetworkChangeReceiver, filter);
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
    }

    /**
     * 获取当前 SDK 版本
     *
     * @return 返回SDK版本号
     */
    public static String getSDKVersion() {
        return SdkConfig.sdkVersion;
    }

    /**
     * 获取应用id
     *
     * @return 返回应用id
     */
    public static String getAppId() {
        // Falls back to the stored "AppId" value when KEY_APP_ID is empty, for example before
        // init. TextUtils.isEmpty also treats null from the config as empty.
        if (!TextUtils.isEmpty(KEY_APP_ID)) {
            return KEY_APP_ID;
        }
        return KeyValueStore.getInstance().getString("AppId");
    }

    public static JadCustomController getController() {
        return mCustomController;
    }

    /**
     * Used to set custom controller
     *
     * @param controller custom controller
     */
    @Deprecated
    public static void setCustomController(final JadCustomController controller) {
        // Overwrites whatever controller is set and can run before or after init.
        mCustomController = controller;
    }

}
