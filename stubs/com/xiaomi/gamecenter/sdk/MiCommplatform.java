package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * Stand-in for the game-center sign-in service (a sign-in service is not rebuilt here). It asks
 * the player for an account name in a plain dialog: sign in answers 0 with that account (-102 when
 * the name is empty), cancel answers -12; a second request while one is open answers -18006.
 * Every answer reaches the listener on the main thread.
 */
public class MiCommplatform {
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAILED = -102;
    public static final int LOGIN_CANCELLED = -12;
    public static final int LOGIN_RUNNING = -18006;
    private static MiCommplatform instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AlertDialog loginDialog;

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** The app tells the service that the player agreed to the terms; the stand-in needs nothing. */
    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        mainHandler.post(() -> {
            if (loginDialog != null) {
                listener.finishLoginProcess(LOGIN_RUNNING, null);
            } else {
                EditText account = new EditText(activity);
                account.setHint("account");
                loginDialog = new AlertDialog.Builder(activity)
                        .setTitle("Sign in")
                        .setView(account)
                        .setCancelable(false)
                        .setPositiveButton("Sign in", (d, w) -> {
                            String uid = account.getText().toString().trim();
                            finish(listener, uid.isEmpty() ? LOGIN_FAILED : LOGIN_SUCCESS,
                                    uid.isEmpty() ? null : new MiAccountInfo(uid));
                        })
                        .setNegativeButton("Cancel", (d, w) -> finish(listener, LOGIN_CANCELLED, null))
                        .show();
            }
        });
    }

    private void finish(OnLoginProcessListener listener, int code, MiAccountInfo info) {
        loginDialog = null;
        listener.finishLoginProcess(code, info);
    }
}
