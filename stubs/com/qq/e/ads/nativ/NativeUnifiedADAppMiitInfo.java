package com.qq.e.ads.nativ;

import org.json.JSONObject;

/** Stand-in for the "tencent" ad SDK's details of an app ad (the SDK is outside the project). */
public class NativeUnifiedADAppMiitInfo {
    private final JSONObject app;

    NativeUnifiedADAppMiitInfo(JSONObject app) {
        this.app = app;
    }

    public String getAuthorName() {
        return app.optString("author");
    }

    public String getAppName() {
        return app.optString("name");
    }

    public String getVersionName() {
        return app.optString("version");
    }

    public String getPrivacyAgreement() {
        return app.optString("privacy");
    }
}
