/*
 * Fixed pixel sizes for interstitial, splash, banner and feed ads, plus static getters that map a
 * width and height to one of them through ratio bands on the value from SizeUtils.calcRatio. The
 * interstitial, feed and banner getters log a warning and return ILLEGAL_SIZE when no band
 * matches, while the splash getter always returns a splash size. Each constant also carries a
 * settable sizeId.
 */
package com.jd.ad.sdk.template;

import app.ad.layout.Logger2;
import com.jd.ad.sdk.util.SizeUtils;

public enum AdSize {
    ILLEGAL_SIZE(0, 0),

    INTERSTITIAL_800_1200(800, 1200),           //插屏全屏，比例1 ：1.5
    INTERSTITIAL_480_320(480, 320),             //插屏横板，比例3：2
    INTERSTITIAL_400_400(400, 400),             //插屏方形，比例1 ：1

    SPLASH_800_1200(800, 1200),                 //开屏，比例1 ：1.5
    SPLASH_1080_1920(1080, 1920),               //开屏，比例1 ：1.78

    BANNER_640_100(640, 100),                   //Banner，比例6.4 ：1
    BANNER_640_160(640, 160),                   //Banner，比例4 ：1
    BANNER_644_280(644, 280),                   //Banner，比例2.3 ：1
    BANNER_720_360(720, 360),                   //Banner，比例2 ：1

    FEED_1280_720(1280, 720),                   //信息流横板，比例16 : 9
    FEED_480_320(480, 320),                     //信息流，比例3 : 2
    FEED_720_1280(720, 1280);                   //信息流竖板，比例9 : 16

    /**
     * Listed in declaration order, so sizes[i].ordinal() equals i.
     */
    public static final AdSize[] sizes = new AdSize[]{
            ILLEGAL_SIZE,
            INTERSTITIAL_800_1200,
            INTERSTITIAL_480_320,
            INTERSTITIAL_400_400,
            SPLASH_800_1200,
            SPLASH_1080_1920,
            BANNER_640_100,
            BANNER_640_160,
            BANNER_644_280,
            BANNER_720_360,
            FEED_1280_720,
            FEED_480_320,
            FEED_720_1280,
    };

    /**
     * Several constants share dimensions, such as INTERSTITIAL_800_1200 and SPLASH_800_1200, so
     * width and height alone do not identify a constant.
     */
    public int width, height;

    /**
     * Stays -1 until setSizeId is called; enum constants are single shared instances, so a value
     * set here is seen by every user of that constant.
     */
    public int sizeId = -1;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getInterstitialSize(float width, float height) {
        float _ratio = SizeUtils.calcRatio(width, height);
        AdSize _size;
        // A ratio of 0.667 gives INTERSTITIAL_800_1200 and 1.5 gives INTERSTITIAL_480_320, while
        // 1.0 falls between the bands and is illegal; INTERSTITIAL_400_400 is never returned here.
        if (_ratio >= 0.61f && _ratio <= 0.75f) {
            _size = AdSize.INTERSTITIAL_800_1200;
        } else if (_ratio >= 1.32f && _ratio <= 1.64f) { // 横版
            _size = AdSize.INTERSTITIAL_480_320;
        } else {
            Logger2.warn("[load] Ad Size is illegal ！！");
            _size = AdSize.ILLEGAL_SIZE;
        }
        return _size;
    }

    public static AdSize getFeedSize(float width, float height) {
        float _ratio = SizeUtils.calcRatio(width, height);
        AdSize _size;
        // A ratio of exactly 1.64 lies in both bands and gets FEED_1280_720 because this test runs
        // first; FEED_720_1280 is never returned here.
        if (_ratio >= 1.64f && _ratio <= 1.92f) {
            _size = AdSize.FEED_1280_720;
        } else if (_ratio >= 1.36f && _ratio <= 1.64f) {
            _size = AdSize.FEED_480_320;
        } else {
            Logger2.warn("[load] Ad Size is illegal ！！");
            _size = AdSize.ILLEGAL_SIZE;
        }
        return _size;
    }

    /**
     * 信息流尺寸，按另一组宽高比区间匹配
     */
    public static AdSize getFeedSizeAlt(float width, float height) {
        float _ratio = SizeUtils.calcRatio(width, height);
        AdSize _size;
        // Example: 1.5 gives FEED_1280_720, 3.0 gives FEED_480_320, and 2.0 falls in the gap and
        // is illegal.
        if (_ratio >= 1.2f && _ratio <= 1.8f) {
            _size = AdSize.FEED_1280_720;
        } else if (_ratio >= 2.8f && _ratio <= 3.2f) {
            _size = AdSize.FEED_480_320;
        } else {
            Logger2.warn("[load] Ad Size is illegal ！！");
            _size = AdSize.ILLEGAL_SIZE;
        }
        return _size;
    }

    public static AdSize getSplashSize(float width, float height) {
        float _ratio = SizeUtils.calcRatio(width, height);
        AdSize _size;
        // There is no illegal result: 0.5625 gives SPLASH_1080_1920, while 0.61 and anything
        // above, however wide, gives SPLASH_800_1200.
        if (_ratio < 0.61f) {
            _size = AdSize.SPLASH_1080_1920;
        } else {
            _size = AdSize.SPLASH_800_1200;
        }
        return _size;
    }

    public static AdSize getBannerSize(float width, float height) {
        float _ratio = SizeUtils.calcRatio(width, height);
        AdSize _size;
        // Bands run from the widest ratio down with gaps between them, so 3.0 is illegal; 4.0
        // gives BANNER_640_160, and 2.15 goes to BANNER_644_280 because the last band excludes it.
        if (_ratio >= 5.63f && _ratio <= 7.17f) {
            _size = AdSize.BANNER_640_100;
        } else if (_ratio >= 3.52f && _ratio <= 4.48f) {
            _size = AdSize.BANNER_640_160;
        } else if (_ratio >= 2.15f && _ratio <= 2.57f) {
            _size = AdSize.BANNER_644_280;
        } else if (_ratio >= 1.76f && _ratio < 2.15f) {
            _size = AdSize.BANNER_720_360;
        } else {
            Logger2.warn("[load] Ad Size is illegal ！！");
            _size = AdSize.ILLEGAL_SIZE;
        }
        return _size;
    }

    public int getHeight() {
        return height;
    }

    public void setSizeId(int sizeId) {
        this.sizeId = sizeId;
    }

    public int getSizeId() {
        return sizeId;
    }

    public int getWidth() {
        return width;
    }
}
