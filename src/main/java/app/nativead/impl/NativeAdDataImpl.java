/*
 * Exposes one fetched ad record through the SDK's native-ad data interface by reading fields from
 * the BaseAdInfo passed to setAdInfo. Every getter returns null, or 0 for the int getters, until
 * that record is set, so callers can read it before or without a successful load.
 */
package app.nativead.impl;

import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.List;

public class NativeAdDataImpl implements NativeAdData {

    /**
     * Set by NativeAdImpl.handleAds right after a load succeeds; it is public, so it can also be
     * replaced directly.
     */
    public BaseAdInfo adInfo;

    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getAdMark() {
        return adInfo != null ? adInfo.getAdMark() : null;
    }

    @Override
    public int getAdStyle() {
        return adInfo != null ? adInfo.getAdStyle() : 0;
    }

    @Override
    public int getAdType() {
        // The ad type comes from the record's target type, not its style; both fall back to 0.
        return adInfo != null ? adInfo.getTargetType() : 0;
    }

    @Override
    public String getAppDeveloper() {
        // The five app fields (developer, name, permission, privacy, version) depend on
        // isUseAppElements, so a record that carries these strings but has the flag off still
        // yields null here.
        return adInfo != null && adInfo.isUseAppElements() ? adInfo.getAppDeveloper() : null;
    }

    @Override
    public String getAppName() {
        return adInfo != null && adInfo.isUseAppElements() ? adInfo.getAppName() : null;
    }

    @Override
    public String getAppPermission() {
        return adInfo != null && adInfo.isUseAppElements() ? adInfo.getAppPermission() : null;
    }

    @Override
    public String getAppPrivacy() {
        return adInfo != null && adInfo.isUseAppElements() ? adInfo.getAppPrivacy() : null;
    }

    @Override
    public String getAppVersion() {
        return adInfo != null && adInfo.isUseAppElements() ? adInfo.getAppVersion() : null;
    }

    @Override
    public String getButtonText() {
        return adInfo != null ? adInfo.getButtonName() : null;
    }

    @Override
    public String getDesc() {
        return adInfo != null ? adInfo.getSummary() : null;
    }

    @Override
    public String getIconUrl() {
        return adInfo != null ? adInfo.getIconUrl() : null;
    }

    @Override
    public List<String> getImageList() {
        return adInfo != null ? adInfo.getImageList() : null;
    }

    @Override
    public String getTitle() {
        return adInfo != null ? adInfo.getTitle() : null;
    }

    @Override
    public String getVideoUrl() {
        return adInfo != null ? adInfo.getVideoUrl() : null;
    }

}
