package com.bytedance.sdk.openadsdk;

import org.json.JSONObject;

/** Stand-in for the "bytedance" ad SDK's details of an app ad (the SDK is outside the project). */
public class ComplianceInfo {
    private final JSONObject info;

    ComplianceInfo(JSONObject info) {
        this.info = info;
    }

    public String getAppName() {
        return info.optString("name");
    }

    public String getAppVersion() {
        return info.optString("version");
    }

    public String getDeveloperName() {
        return info.optString("developer");
    }

    public String getPrivacyUrl() {
        return info.optString("privacy");
    }
}
