/*
 * Helpers for the Bytedance adapters: one reads a bid price out of an SDK extra-info map, and one
 * turns the mediation AdInternalConfig into an AdSlot request. Both are static and hold no state,
 * so they can be called in any order.
 */
package ad.mediation.bytedance;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.xiaomi.ad.common.util.AndroidUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.Map;

public class ToutiaoAdUtils {

    /**
     * A null map, a missing "price" key or a value that fails to parse all give 0, and a negative
     * value is replaced by 0; for example "12.5" gives 12.5, "-3" gives 0 and "abc" gives 0. Any
     * object is read through String.valueOf, so a Number and a numeric String work the same way.
     */
    public static double parsePrice(Map<String, Object> extraInfo) {
        double price = 0;
        if (extraInfo != null) {
            Object priceValue = extraInfo.get("price");
            if (priceValue != null) {
                double d;
                try {
                    d = Double.parseDouble(String.valueOf(priceValue));
                } catch (Exception ignored) {
                    d = 0;
                }
                if (!(d < 0)) {
                    price = d;
                }
            }
        }
        return price;
    }

    public static AdSlot createAdSlot(Context context, AdInternalConfig config, String adType) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(config.adPositionId)
                .setSupportDeepLink(config.supportDeeplink)
                .setImageAcceptedSize(config.imageWidth, config.imageHeight)
                .setAdCount(config.adCount);
        // For express ads, a view size of 0 or less falls back to the image size, converted with
        // AndroidUtils.px2dp. Width and height fall back separately, so one can be configured
        // while the other falls back.
        if (config.isExpress) {
            int expressWidth = config.viewWidth;
            if (expressWidth <= 0) {
                expressWidth = AndroidUtils.px2dp(context, config.imageWidth);
            }
            int expressHeight = config.viewHeight;
            if (expressHeight <= 0) {
                expressHeight = AndroidUtils.px2dp(context, config.imageHeight);
            }
            builder.setExpressViewAcceptedSize(expressWidth, expressHeight);
        }
        // 2 = horizontal, 1 = vertical
        int orientation = config.videoOrientation == MMAdConfig.Orientation.ORIENTATION_HORIZONTAL
                ? 2 : 1;
        // Only reward video sets the user ID. Full-screen interstitial sets only the orientation,
        // and every other type keeps the builder defaults. A null adType throws in a String
        // switch.
        switch (adType) {
            case "AD_TYPE_REWARD_VIDEO": {
                builder.setUserID(config.userId);
                builder.setOrientation(orientation);
            }
            break;
            case "AD_TYPE_FULL_SCREEN_INTERSTITIAL": {
                builder.setOrientation(orientation);
            }
            break;
        }
        return builder.build();
    }
}
