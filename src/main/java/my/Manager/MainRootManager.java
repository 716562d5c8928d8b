package my.Manager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import androidx.annotation.NonNull;

import com.lynx.boot.LynxActivity;
import com.lynx.boot.utils.ThreadUtil;
import com.szkj.ttwq.mi.R;
import app.ad.layout.Logger2;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import my.privodex.PrivacyWindow;

/**
 * Launcher screen. It fetches the ad config on a worker thread, then runs the consent step, then
 * starts the game and the SDKs.
 */
public class MainRootManager extends Activity {

    public static final String TAG = "MMAdLynxActivity";
    private SharedPreferences mSharedPreferences;
    private static final String PRIVACY_FILE = "privacy_file";
    private static final String PRIVACY_KEY = "privacy_key";
    PrivacyWindow privacyWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        AdManager.getInstance().setActivity(this);
        new Thread(runnable).start();
        // This usually runs before the worker thread has fetched the config. In that case the key
        // is missing and 0 is logged.
        Log.d(TAG, "onCreate: closeAlertUserAgreement" + AdManager.getInstance().getcodeValue0("closeAlertUserAgreement"));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so this screen cannot be left with back while consent is pending.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "onKeyDown: ");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Consent is a boolean in private SharedPreferences. Once it is true, the dialog is skipped
     * and startup continues after 500 ms.
     */
    private void alertUserAgreement() {
        mSharedPreferences = getSharedPreferences(PRIVACY_FILE, MODE_PRIVATE);
        boolean isAgreeUserAgreement = mSharedPreferences.getBoolean(PRIVACY_KEY, false);
        Log.d(TAG, "alertUserAgreement: " + isAgreeUserAgreement);
        if (!isAgreeUserAgreement) {
            privacyWindow = new PrivacyWindow();
            privacyWindow.setTitle("温馨提示")
                    .setPrivacy("您好！请认证阅读，以便您了解我们如何向您提供服务、保障您的合法权益。说明：\n" +
                            "\n" +
                            "1.我们可能会根据您的授权获取您的位置等敏感信息，您有权拒绝或撤回授权；\n" +
                            "\n" +
                            "2.我们会采取行业领先的安全措施保护您的个人信息安全；\n" +
                            "\n" +
                            "3、未经您同意，我们不会从第三方处获取，共享或向其提供您的信息；\n" +
                            "\n" +
                            "阅读并同意《隐私政策》和《用户协议》")
                    .setCancel("拒绝")
                    .setConfirm("同意")
                    .setAgreementPos(152, 158)
                    .setPrivacyPos(145, 151)
                    .setPrivacyEvent(new PrivacyWindow.EventListener() {
                        @Override
                        public void ConfirmClick() {
                            Log.d(TAG, "ConfirmClick: ");
                            confirmClickFunction(true);
                        }

                        @Override
                        public void agreementClick() {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://legal.example/common/agreement.html"));
                            startActivity(intent);
                        }

                        @Override
                        public void cancleClick() {
                            // Refusing ends the process without storing anything, so the dialog
                            // comes again at the next launch.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }

                        @Override
                        public void privacyClick() {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://legal.example/common/privacy.html"));
                            startActivity(intent);
                        }
                    }).Create(this);
            ThreadUtil.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onCreate: closeAlertUserAgreement" + AdManager.getInstance().getcodeValue0("closeAlertUserAgreement"));
                        // The config can skip the dialog for this launch; the user gave no consent,
                        // so none is stored and the dialog comes again at the next launch.
                        if (AdManager.getInstance().getcodeValue0("closeAlertUserAgreement") == 1) {
                            // Dismissing the dialog first keeps it from staying over the started
                            // game.
                            privacyWindow.getAlert().dismiss();
                            confirmClickFunction(false);
                        }
                    }
                },
                500);
        } else {
            ThreadUtil.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        confirmClickFunction(true);
                    }
                },
                500);

        }
    }

    /**
     * Called exactly once per launch from one of three paths. It needs mSharedPreferences, which
     * alertUserAgreement sets.
     */
    void confirmClickFunction(boolean agreed) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(PRIVACY_KEY, agreed);
        // Edits are not visible until apply(), so this logs the previously stored value.
        Log.d(TAG, "alertUserAgreement11: " + mSharedPreferences.getBoolean(PRIVACY_KEY, false));
        edit.apply();

        // The game starts first, so that the company screen, when shown, is in front of it.
        Intent intent = new Intent(MainRootManager.this, LynxActivity.class);
        startActivity(intent);
        // The SDK starts only after a consent decision, whether it was given or skipped.
        initMiMoNewSdk();
        Log.d(TAG, "alertUserAgreement22: " + mSharedPreferences.getBoolean(PRIVACY_KEY, false));
        AdManager.getInstance().showLogin();
        // 初始化广告
        AdManager.getInstance().initAd();
    }

    private void onPrivacy() {
        Log.d(TAG, "DevHOokonPrivacy: ");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://legal.example/common/privacy.html"));
        startActivity(intent);
    }

    private void initMiMoNewSdk() {
        AdManager.getInstance().showCompanyInfo();
        Log.d(TAG, "initMiMoNewSdk: ");
        MiMoNewSdk
                .init(
                        getApplicationContext(),
                        "YOUR_MIMO_APP_ID",
                        getString(R.string.app_name),
                        new MIMOAdSdkConfig.Builder()
                                .setDebug(false)
                                .setStaging(false)
                                .build(),
                        new IMediationConfigInitListener() {

                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "mediation config init success");
                            }

                            @Override
                            public void onFailed(final int code) {
                                Logger2.d(TAG, "mediation config init failed");
                            }
                        });
    }
    /**
     * Created on the main thread during construction, so messages from the worker thread are
     * handled on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("value");
            Log.i("mylog", "请求结果-->" + result);
        }
    };
    Runnable runnable = new Runnable(){
        @Override
        public void run() {
            // 在这里进行 http request.网络请求相关操作
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value","请求结果");
            msg.setData(data);
            handler.sendMessage(msg);
            // The return value is discarded. The call is made for its side effect of filling the
            // shared config map.
            AdManager.getInstance().handleJson("");
            // The consent step reads the config, so it starts once the config has been fetched.
            runOnUiThread(MainRootManager.this::alertUserAgreement);
        }
    };
    void splash() {
    }

}
