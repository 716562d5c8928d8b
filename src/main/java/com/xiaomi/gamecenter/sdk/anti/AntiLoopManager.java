/*
 * Polls the game center service while the user is under anti-addiction limits, and restarts the
 * anti-addiction flow when that status flips. start() fetches user, device and game info once on
 * the caller's thread; for a non-adult user it queues checks on a private looper. Each check
 * fetches again. The same state queues the next check in five minutes, while a changed state sets
 * the change flags and calls resetAnti, then startAnti. setContext must be called first, because a
 * full reply reads the package name from the context.
 */
package com.xiaomi.gamecenter.sdk.anti;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.IGameCenterSDK;
import com.xiaomi.gamecenter.sdk.SDKConnection;
import com.xiaomi.gamecenter.sdk.anti.bean.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.bean.GameInfo;
import com.xiaomi.gamecenter.sdk.anti.bean.UserInfo;
import com.xiaomi.gamecenter.sdk.anti.core.reporter.HeartBeatTimeReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处于防沉迷状态时，定时向服务查询用户防沉迷状态
 */
public class AntiLoopManager implements Handler.Callback {
    /**
     * Built eagerly when the class loads, so its handler thread starts then; stop() only removes
     * queued checks and nothing in this class quits the thread.
     */
    private static final AntiLoopManager INSTANCE = new AntiLoopManager();
    public static final int MSG_ANTI_CHECK = 1;
    // 5分钟检测一次
    public static final int CHECK_INTERVAL_MS = 300 * 1000;

    private Context context;

    private GameInfo gameInfo;
    private UserInfo userInfo;
    private DeviceInfo deviceInfo;

    // 初始化时是否处于防沉迷状态
    private boolean antiActive = false;

    /**
     * All checks run on this thread's looper, so handleMessage and the fetch it makes stay off the
     * main thread.
     */
    private HandlerThread thread;
    private Handler handler;

    private AntiLoopManager() {
        thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    public static AntiLoopManager getInstance() {
        return INSTANCE;
    }

    private void scheduleCheck(int delayMs) {
        Log.d("MiAntiSDK", "loop anti message delayed " + delayMs);
        // Pending checks are not removed first, so calling checkNow while a check is queued leaves
        // two queued, and each unchanged result queues another.
        handler.sendEmptyMessageDelayed(MSG_ANTI_CHECK, delayMs);
    }

    private void scheduleNextCheck() {
        scheduleCheck(CHECK_INTERVAL_MS);
    }

    /**
     * Returns true when the service reports a non-adult user with all three info objects present,
     * false for an adult. A missing object, an empty reply, no connection or an error keep the old
     * info and give the state as it was (false before start() found it active).
     */
    private boolean fetchAntiState() {
        try {
            IGameCenterSDK sdk = SDKConnection.getGameCenterSDK(true);
            if (sdk != null) {
                String accountInfo = sdk.userAntiInfo();
                // A null or empty reply falls through to the final return and keeps the previous
                // state.
                if (!TextUtils.isEmpty(accountInfo)) {
                    JSONObject accountObject = new JSONObject(accountInfo);
                    JSONObject userInfoObj = accountObject.optJSONObject("userInfo");
                    JSONObject deviceInfoObj = accountObject.optJSONObject("deviceInfo");
                    JSONObject gameInfoObj = accountObject.optJSONObject("gameInfo");

                    // All three objects must be present; if any is missing, no field and no
                    // MiAntiSDK value changes.
                    if (userInfoObj != null && deviceInfoObj != null && gameInfoObj != null) {
                        userInfo = new UserInfo(
                                userInfoObj.optString("fuid"),
                                userInfoObj.optString("openId"),
                                userInfoObj.optString("openSession"));
                        userInfo.setPi(userInfoObj.optString("pi"));
                        userInfo.setAdult(userInfoObj.optBoolean("isAdult"));
                        userInfo.setVisitor(userInfoObj.optBoolean("isVisitor"));

                        deviceInfo = new DeviceInfo(
                                deviceInfoObj.optString("imei"),
                                deviceInfoObj.optString("imsi"),
                                deviceInfoObj.optString("oaid"),
                                deviceInfoObj.optString("deviceNo"),
                                deviceInfoObj.optString("ua"));

                        gameInfo = new GameInfo(
                                gameInfoObj.optString("appId"),
                                context.getPackageName(),
                                gameInfoObj.optBoolean("isForceRealName"),
                                gameInfoObj.optBoolean("isSingleSDK"));

                        MiAntiSDK.setGameInfo(gameInfo);
                        MiAntiSDK.setDeviceInfo(deviceInfo);
                        MiAntiSDK.setUserInfo(userInfo);
                        MiAntiSDK.setSingleSDK(gameInfo.isSingleSDK());

                        // Example: isAdult false gives true, meaning limits apply; a reply with no
                        // isAdult key also reads as false and so gives true.
                        return !userInfo.isAdult();
                    }
                }
            }
        } catch (RemoteException | JSONException e) {
            Log.e("MiAntiSDK", "check user anti state failed : " + Log.getStackTraceString(e));
        }
        // Also reached after an error, so a failed check counts as no change and the loop keeps
        // polling.
        return antiActive;
    }

    public void setContext(Context context) {
        // Keeps the application context, which outlives any one activity; a null argument throws
        // here.
        this.context = context.getApplicationContext();
    }

    public void start() {
        boolean state = fetchAntiState();
        Log.d("MiAntiSDK", "init anti state : " + state);
        // A false state leaves antiActive false, so every later check, including checkNow, returns
        // without fetching.
        if (state) {
            antiActive = true;
            scheduleNextCheck();
        }
    }

    public void checkNow() {
        // Queues an immediate check on the handler thread; it does nothing unless start found the
        // user limited.
        scheduleCheck(0);
    }

    public void stop() {
        Log.d("MiAntiSDK", "stop loop anti message");
        // Only queued checks are removed; a check already running still finishes and may queue the
        // next one.
        handler.removeMessages(MSG_ANTI_CHECK);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ANTI_CHECK:
                if (antiActive) {
                    boolean nowActive = fetchAntiState();
                    // Example: started with a minor, the service now reports an adult, so
                    // nowActive is false and differs from true; antiActive itself is not updated
                    // here.
                    if (nowActive != antiActive) {
                        Log.e("MiAntiSDK", "service anti state changed, sdk continue");
                        MiAntiConstants.antiStateChanged = true;
                        HeartBeatTimeReporter.antiStateChanged = true;
                        MiAntiSDK.resetAnti(context.getPackageName());
                        MiAntiSDK.startAnti(context.getPackageName());

                        // No next check is queued on this path.
                        return true;
                    } else {
                        scheduleNextCheck();
                    }
                }
                break;
            default:
                Log.e("MiAntiSDK", "unknown anti looper msg : " + msg);
                break;
        }
        return false;
    }
}
