/*
 * Classifies an ad's template in two ways. One check maps the ad to an interstitial template type;
 * the other matches its raw template name against a fixed set of screen templates. A null ad or no
 * match yields false.
 */
package app.ad.layout;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class TemplateUtils {

  /**
   * 判断广告信息的插屏样式模板是否为倒计时模板
   * @see InterstitialTemplateType
   */
  public static boolean isInterstitialTemplate(BaseAdInfo ad) {
    if (ad != null) {
      InterstitialTemplateType type = InterstitialTemplateType.typeOf(ad);
      if (type != null) {
        // Only the four countdown types return true; any other type falls out of the switch to
        // false.
        switch (type) {
          case TEMPLATE_DEFAULT_CD:
          case TEMPLATE_DEFAULT_CD_HORIZONTAL:
          case TEMPLATE_CD:
          case TEMPLATE_CD_HORIZONTAL:
            return true;
        }
      }
    }
    return false;
  }

  public static boolean isScreenTemplate(BaseAdInfo ad) {
    if (ad != null) {
      String templateName = ad.getTemplateType();
      if (!TextUtils.isEmpty(templateName)) {
        // The match is exact and case-sensitive: only letters E to H, in vertical or horizontal
        // form, count.
        switch (templateName) {
          case "screenVerticalE":
          case "screenVerticalF":
          case "screenVerticalG":
          case "screenVerticalH":
          case "screenHorizontalE":
          case "screenHorizontalF":
          case "screenHorizontalG":
          case "screenHorizontalH":
            return true;
        }
      }
    }
    return false;
  }

}
