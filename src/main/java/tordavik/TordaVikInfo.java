/*
 * Holds one popup record built from an ad response, which the cache stores as JSON. The cache,
 * exposure and interval durations are kept as strings of seconds, and the getters turn them into
 * milliseconds with a fallback for bad input.
 */
package tordavik;

import android.text.TextUtils;

import app.ad.layout.Logger2;
import app.ad.layout.NetworkConstants;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class TordaVikInfo {

  public String validationInfo;
  public String brand;
  public String packageName;
  public long popupId;
  public String popStyle;
  public String exposedTime;
  public String intervalTime;
  public String cacheTime;
  public String popScene;
  public String deeplink;
  public String iconUrl;
  public String downloadActivityClassName;
  public String upId;
  /**
   * Set from the ad's load time. The cache uses it as the sort key and the manager measures expiry
   * from it.
   */
  public long createTime;

  /**
   * Returns null when info or its parameters are null. Identity, package, links and reporting
   * fields come from the ad. Style, exposure, interval, cache time and scene come from its
   * parameters.
   */
  public static TordaVikInfo fromAdInfo(BaseAdInfo info, long loadTime) {
    TordaVikInfo popupInfo = null;
    if (info != null) {
      BaseAdInfo.Parameters params = info.getParameters();
      if (params != null) {
        popupInfo = new TordaVikInfo();
        popupInfo.setPopupId(info.getId());
        popupInfo.setPackageName(info.getPackageName());
        popupInfo.setCreateTime(loadTime);
        popupInfo.setBrand(info.getBrand());
        popupInfo.setIconUrl(info.getIconUrl());
        popupInfo.setDeeplink(info.getDeeplink());
        popupInfo.setValidationInfo(info.getValidationInfo());
        popupInfo.setUpId(info.getUpId());
        popupInfo.setDownloadActivityClassName(info.getDownloadStartActivityClassName());
        popupInfo.setPopStyle(params.popStyle);
        popupInfo.setExposedTime(params.popExposedTime);
        popupInfo.setIntervalTime(params.popExposedIntervalTime);
        popupInfo.setCacheTime(params.installCacheTime);
        popupInfo.setPopScene(params.popScene);
      }
    }
    return popupInfo;
  }

  /**
   * Only "0" or "1" are kept. Empty, non-numeric or out-of-range text gives 0, so "1" gives 1
   * while "2" or "abc" give 0. The manager lets a nonzero code show the popup over any activity.
   */
  public int getPopSceneCode() {
    int value = 0;
    if (!TextUtils.isEmpty(popScene)) {
      int temp = -1;
      try {
        temp = Integer.parseInt(popScene);
      } catch (Exception e) {
        Logger2.error("TordaVikInfo", e.getMessage());
      }
      if (temp >= 0 && temp <= 1) {
        value = temp;
      }
    }
    return value;
  }

  public String getBrand() {
    return brand;
  }

  public void setPopupId(long popupId) {
    this.popupId = popupId;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public String getDeeplink() {
    return deeplink;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public void setDeeplink(String deeplink) {
    this.deeplink = deeplink;
  }

  public String getDownloadActivityClassName() {
    return downloadActivityClassName;
  }

  public void setDownloadActivityClassName(String downloadActivityClassName) {
    this.downloadActivityClassName = downloadActivityClassName;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public long getPopupId() {
    return popupId;
  }

  public void setCacheTime(String cacheTime) {
    this.cacheTime = cacheTime;
  }

  /**
   * Multiplies the seconds string by SECONDS_TO_MILLIS, so "60" gives 60 × SECONDS_TO_MILLIS. A
   * zero, negative or unparseable value falls back to DEFAULT_CACHE_MILLIS, and a parse failure is
   * logged first.
   */
  public long getCacheMillis() {
    long resMillis = -1;
    if (!TextUtils.isEmpty(cacheTime)) {
      try {
        resMillis = Long.parseLong(cacheTime) * NetworkConstants.SECONDS_TO_MILLIS;
      } catch (Exception e) {
        Logger2.error("TordaVikInfo", e.getMessage());
      }
      if (resMillis > 0) {
        return resMillis;
      }
    }
    return NetworkConstants.DEFAULT_CACHE_MILLIS;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setIntervalTime(String intervalTime) {
    this.intervalTime = intervalTime;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setExposedTime(String exposedTime) {
    this.exposedTime = exposedTime;
  }

  /**
   * Same conversion as getCacheMillis, but the fallback is 5 × SECONDS_TO_MILLIS. After a popup is
   * shown, the manager pushes the last-activate time forward by this amount.
   */
  public long getExposedMillis() {
    long resMillis = -1;
    if (!TextUtils.isEmpty(exposedTime)) {
      try {
        resMillis = Long.parseLong(exposedTime) * NetworkConstants.SECONDS_TO_MILLIS;
      } catch (Exception e) {
        Logger2.error("TordaVikInfo", e.getMessage());
      }
      if (resMillis > 0) {
        return resMillis;
      }
    }
    return NetworkConstants.SECONDS_TO_MILLIS * 5;
  }

  /**
   * Same conversion again, with a fallback of 15 × SECONDS_TO_MILLIS. The manager uses it as the
   * minimum gap since the last popup before showing the next one.
   */
  public long getIntervalMillis() {
    long resMillis = -1;
    if (!TextUtils.isEmpty(intervalTime)) {
      try {
        resMillis = Long.parseLong(intervalTime) * NetworkConstants.SECONDS_TO_MILLIS;
      } catch (Exception e) {
        Logger2.error("TordaVikInfo", e.getMessage());
      }
      if (resMillis > 0) {
        return resMillis;
      }
    }
    return NetworkConstants.SECONDS_TO_MILLIS * 15;
  }

  public void setPopScene(String popScene) {
    this.popScene = popScene;
  }

  public void setPopStyle(String popStyle) {
    this.popStyle = popStyle;
  }

  public void setUpId(String upId) {
    this.upId = upId;
  }

  public String getPopStyle() {
    return popStyle;
  }

  public void setValidationInfo(String validationInfo) {
    this.validationInfo = validationInfo;
  }

  public String getUpId() {
    return upId;
  }

  public String getValidationInfo() {
    return validationInfo;
  }
}
