/*
 * Maps ad style names to layout resource ids, style-membership checks, pixel paddings, size and
 * screen dimensions, all through independent static switches on the style string. The layout
 * getters pick a layout name and resolve it through ResourceUtils.getLayoutId, falling back to a
 * default name for empty or unlisted styles. Padding and dimension methods convert dp values
 * through DisplayUtils with the given Context. The class holds no state, so its methods can be
 * called in any order.
 */
package app.ad.layout;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.util.DisplayUtils;

public class AdViewLayouts {
    /**
     * A null or empty style takes the same default layout as an unlisted one, so "bannerA" and
     * unknown names both resolve "mimo_banner_view_layout".
     */
    public static int getBannerLayoutId(String styleName) {
        String layoutName;
        if (TextUtils.isEmpty(styleName)) {
            layoutName = "mimo_banner_view_layout";
        } else {
            switch(styleName) {
                case "bannerB":
                    layoutName = "mimo_banner_view_layout_bata";
                    break;
                case "bannerC":
                case "bannerE":
                    layoutName = "mimo_banner_c";
                    break;
                case "bannerD":
                    layoutName = "mimo_banner_d";
                    break;
                default:
                    layoutName = "mimo_banner_view_layout";
                    break;
            }
        }

        return ResourceUtils.getLayoutId(layoutName);
    }

    /**
     * Returns true only for a non-empty name outside bannerA through bannerE; null or empty gives
     * false, the same answer as a listed banner style.
     */
    public static boolean isNotBannerStyle(String styleName) {
        boolean result = false;
        if (!TextUtils.isEmpty(styleName)) {
            switch(styleName) {
                case "bannerA":
                case "bannerB":
                case "bannerC":
                case "bannerD":
                case "bannerE":
                    result = false;
                    break;
                default:
                    result = true;
                    break;
            }
        }

        return result;
    }

    /**
     * Unlisted, null or empty styles give 0; listed ones give their dp value converted to pixels
     * and then doubled, e.g. 10 dp at 3x density gives 30 px, then 60.
     */
    public static int getMediaControllerPadding(Context context, String styleName) {
        int result = 0;
        if (!TextUtils.isEmpty(styleName)) {
            switch(styleName) {
                case "screenVerticalE":
                case "screenVerticalF":
                    result = DisplayUtils.dpToPx(context, 10) * 2;
                    break;
                case "screenVerticalG":
                case "screenVerticalH":
                    result = DisplayUtils.dpToPx(context, 60) * 2;
                    break;
                case "screenHorizontalE":
                case "screenHorizontalF":
                    result = DisplayUtils.dpToPx(context, 177) * 2;
                    break;
                case "screenHorizontalG":
                case "screenHorizontalH":
                    result = DisplayUtils.dpToPx(context, 270) * 2;
                    break;
            }
        }

        return result;
    }

    /**
     * Uses the same style groups as getMediaControllerPadding but with different dp values; for
     * example, vertical E/F is large here (295 dp) while horizontal G/H is small (12 dp), and
     * unlisted styles give 0.
     */
    public static int getScreenPadding(Context context, String styleName) {
        int result = 0;
        if (!TextUtils.isEmpty(styleName)) {
            switch(styleName) {
                case "screenVerticalE":
                case "screenVerticalF":
                    result = DisplayUtils.dpToPx(context, 295) * 2;
                    break;
                case "screenVerticalG":
                case "screenVerticalH":
                    result = DisplayUtils.dpToPx(context, 190) * 2;
                    break;
                case "screenHorizontalE":
                case "screenHorizontalF":
                    result = DisplayUtils.dpToPx(context, 60) * 2;
                    break;
                case "screenHorizontalG":
                case "screenHorizontalH":
                    result = DisplayUtils.dpToPx(context, 12) * 2;
                    break;
            }
        }

        return result;
    }

    /**
     * Null or empty returns false, and so does any of the sixteen screenVertical/screenHorizontal
     * A–H names; only other non-empty names return true.
     */
    public static boolean isNotScreenStyle(String styleName) {
        boolean result = false;
        if (!TextUtils.isEmpty(styleName)) {
            switch(styleName) {
                case "screenVerticalA":
                case "screenVerticalB":
                case "screenVerticalC":
                case "screenVerticalD":
                case "screenVerticalE":
                case "screenVerticalF":
                case "screenVerticalG":
                case "screenVerticalH":
                case "screenHorizontalA":
                case "screenHorizontalB":
                case "screenHorizontalC":
                case "screenHorizontalD":
                case "screenHorizontalE":
                case "screenHorizontalF":
                case "screenHorizontalG":
                case "screenHorizontalH":
                    result = false;
                    break;
                default:
                    result = true;
                    break;
            }
        }

        return result;
    }

    // Returns {width, height} in a 16:9 ratio, with a minimum size depending on the style.
    public static int[] computeAdSize(String styleName, int screenWidth, int screenHeight) {
        int width = 650;
        int height;
        // Switching on a String throws NullPointerException for null, so styleName must be
        // non-null here. All results use integer division, which truncates.
        switch(styleName) {
            case "screenHorizontalE":
            case "screenHorizontalF":
            case "screenVerticalE":
            case "screenVerticalF":
                // Width is the screen width but at least 650; for example, a 1080 screen gives
                // height 1080*9/16 = 607.
                width = screenWidth >= width ? screenWidth : width;
                height = width * 9 / 16;
                break;
            case "screenHorizontalG":
            case "screenHorizontalH":
                // Height is the screen height but at least the 650 floor held in width, and width
                // then becomes 9/16 of it; for example, a 720 screen height gives width 405, so
                // this shape is taller than wide.
                height = screenHeight >= width ? screenHeight : width;
                width = height * 9 / 16;
                break;
            case "screenVerticalG":
            case "screenVerticalH":
            default:
                // Vertical G/H and every unlisted style get a height of at least 1000; at 1000 the
                // width is 562.
                height = screenHeight >= 1000 ? screenHeight : 1000;
                width = height * 9 / 16;
        }

        return new int[]{width, height};
    }

    public static int getInterstitialLayoutId(String styleName) {
        String layoutName;
        if (TextUtils.isEmpty(styleName)) {
            layoutName = "mimo_interstitial_view_horizontal";
        } else {
            // screenHorizontalA has no case and reaches the default horizontal layout; every style
            // from C through H shares the video layout.
            switch(styleName) {
                case "screenVerticalA":
                    layoutName = "mimo_interstitial_view_vertical";
                    break;
                case "screenVerticalB":
                    layoutName = "mimo_interstitial_view_vertical_no_title";
                    break;
                case "screenHorizontalB":
                    layoutName = "mimo_interstitial_view_horizontal_no_title";
                    break;
                case "screenVerticalC":
                case "screenVerticalD":
                case "screenHorizontalC":
                case "screenHorizontalD":
                case "screenVerticalE":
                case "screenVerticalF":
                case "screenVerticalG":
                case "screenVerticalH":
                case "screenHorizontalE":
                case "screenHorizontalF":
                case "screenHorizontalG":
                case "screenHorizontalH":
                    layoutName = "mimo_interstitial_video";
                    break;
                default:
                    layoutName = "mimo_interstitial_view_horizontal";
            }
        }

        return ResourceUtils.getLayoutId(layoutName);
    }

    /**
     * Null or empty gives false; true means a non-empty name other than the six incentiveVideo A–C
     * names.
     */
    public static boolean isNotIncentiveVideoStyle(String styleName) {
        boolean result = false;
        if (!TextUtils.isEmpty(styleName)) {
            switch(styleName) {
                case "incentiveVideoVerticalA":
                case "incentiveVideoVerticalB":
                case "incentiveVideoVerticalC":
                case "incentiveVideoHorizontalA":
                case "incentiveVideoHorizontalB":
                case "incentiveVideoHorizontalC":
                    result = false;
                    break;
                default:
                    result = true;
                    break;
            }
        }

        return result;
    }

    /**
     * Horizontal E–H styles return the screen width and every other style returns the screen
     * height. A null style throws NullPointerException from the switch.
     */
    public static int getOrientationValue(Context context, String screenStyle) {
        switch(screenStyle) {
            case "screenHorizontalE":
            case "screenHorizontalF":
            case "screenHorizontalG":
            case "screenHorizontalH":
                return DisplayUtils.getScreenWidth(context);
            default:
                return DisplayUtils.getScreenHeight(context);
        }
    }

    /**
     * Does the reverse of getOrientationValue: horizontal E–H return the screen height and all
     * others the screen width. A null style also throws here.
     */
    public static int getScreenTypeFlag(Context context, String styleName) {
        int orient;
        switch(styleName) {
            case "screenHorizontalE":
            case "screenHorizontalF":
            case "screenHorizontalG":
            case "screenHorizontalH":
                orient = DisplayUtils.getScreenHeight(context);
                break;
            default:
                orient = DisplayUtils.getScreenWidth(context);
                break;
        }
        return orient;
    }

    public static int getMediaControllerLayoutId(String styleName) {
        String layoutName;
        if (TextUtils.isEmpty(styleName)) {
            layoutName = "mimo_interstitial_media_controller_horizontal";
        } else {
            // Vertical and horizontal variants of the same letter share one layout; A–D and
            // unlisted names get the horizontal default.
            switch(styleName) {
                case "screenVerticalE":
                case "screenHorizontalE":
                    layoutName = "mimo_interstitial_media_controller_screenvertical_e";
                    break;
                case "screenVerticalF":
                case "screenHorizontalF":
                    layoutName = "mimo_interstitial_media_controller_screenvertical_f";
                    break;
                case "screenVerticalG":
                case "screenHorizontalG":
                    layoutName = "mimo_interstitial_media_controller_screenvertical_g";
                    break;
                case "screenVerticalH":
                case "screenHorizontalH":
                    layoutName = "mimo_interstitial_media_controller_screenvertical_h";
                    break;
                default:
                    layoutName = "mimo_interstitial_media_controller_horizontal";
            }
        }

        return ResourceUtils.getLayoutId(layoutName);
    }

    public static int getEndPageLayoutId(String styleName) {
        String layoutName;
        if (TextUtils.isEmpty(styleName)) {
            layoutName = "mimo_interstitial_end_page_landscape";
        } else {
            // Only vertical C and D get the portrait page; horizontal C/D and everything else
            // share the landscape default.
            switch(styleName) {
                case "screenVerticalC":
                case "screenVerticalD":
                    layoutName = "mimo_interstitial_end_page_portrait";
                    break;
                case "screenHorizontalC":
                case "screenHorizontalD":
                default:
                    layoutName = "mimo_interstitial_end_page_landscape";
            }
        }

        return ResourceUtils.getLayoutId(layoutName);
    }

    public static int getRewardEndPageLayoutId(String styleName) {
        String layoutName;
        if (TextUtils.isEmpty(styleName)) {
            layoutName = "mimo_reward_view_end_page_landscape";
        } else {
            // Vertical C has its own portrait video page; vertical A/B share the plain portrait
            // page, and the rest get landscape.
            switch(styleName) {
                case "incentiveVideoHorizontalA":
                case "incentiveVideoHorizontalB":
                case "incentiveVideoHorizontalC":
                    layoutName = "mimo_reward_view_end_page_landscape";
                    break;
                case "incentiveVideoVerticalA":
                case "incentiveVideoVerticalB":
                    layoutName = "mimo_reward_view_end_page_portrait";
                    break;
                case "incentiveVideoVerticalC":
                    layoutName = "mimo_reward_view_end_page_portrait_video";
                    break;
                default:
                    layoutName = "mimo_reward_view_end_page_landscape";
            }
        }

        return ResourceUtils.getLayoutId(layoutName);
    }
}
