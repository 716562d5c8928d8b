package com.bytedance.sdk.openadsdk.core.component.splash.load.data;

/** How a splash rendered: by a dynamic template (1) or not (0), and with a compliance bar or not. */
public class SplashRenderResult {
    public int dynamicShowType;
    public boolean complianceBarEnabled;

    public void setDynamicShowType(int type) {
        dynamicShowType = type;
    }

    public void setComplianceBarEnabled(boolean enabled) {
        complianceBarEnabled = enabled;
    }
}
