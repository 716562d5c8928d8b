package com.bytedance.sdk.openadsdk.core.ugeno.adlist;

/** The template of an ad-list page: its id, its version and where it loads from. */
public class TemplateModel {
    private final String templateId;
    private final String version;
    private final String templateUrl;

    /**
     * The model keeps the three values as given. None is checked for null or empty, and none can
     * change after construction.
     */
    public TemplateModel(String templateId, String version, String templateUrl) {
        this.templateId = templateId;
        this.version = version;
        this.templateUrl = templateUrl;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getVersion() {
        return version;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }
}
