/*
 * Feed, interstitial, splash and banner templates, each with a distinct power-of-two id, and
 * static helpers that pick a template id from an ad type and the width/height ratio from
 * SizeUtils.calcRatio. getTemplateIdByType dispatches to one picker per type. Feed picking also
 * reads the placement's allowed ids from AdConfigProvider, keeps those in landscapeIds or
 * portraitIds that fit the ratio band, and chooses among them with Math.random. The interstitial
 * and banner pickers return -1 when no band matches, while the splash picker always returns an id.
 */
package com.jd.ad.sdk.template;

import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.model.TemplateConfig;
import com.jd.ad.sdk.settings.AdConfigProvider;
import app.ad.layout.Logger2;
import com.jd.ad.sdk.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public enum AdTemplate {
    //---------------- 信息流模板 ----------------

    TEMPLATE_TEXT_ABOVE_IMAGE(16),  //文字在图片上

    TEMPLATE_TEXT_ABOVE_IMAGE_WITH_CREATIVITY(32),

    TEMPLATE_TEXT_ABOVE_IMAGE_WITH_FLOAT(64),

    TEMPLATE_IMAGE_WITH_FLOAT(128),

    TEMPLATE_TEXT_RIGHT_IMAGE(256),  //文字在右

    TEMPLATE_TEXT_LEFT_IMAGE(512),  //文字在左

    //横版视频模板
    TEMPLATE_HORIZONTAL_VIDEO(1024),

    //竖版视频模板
    TEMPLATE_VERTICAL_VIDEO(2048),


    //---------------- 插屏模板 ----------------

    TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_1(1),

    TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_2(2),


    //---------------- 开屏模板 ----------------
    TEMPLATE_SPLASH_SINGLE_IMAGE_4(4),

    TEMPLATE_SPLASH_SINGLE_IMAGE_8(8),


    //---------------- Banner模板 ----------------

    TEMPLATE_BANNER_SINGLE_IMAGE_4096(4096),

    TEMPLATE_BANNER_SINGLE_IMAGE_8192(8192),

    TEMPLATE_BANNER_SINGLE_IMAGE_16384(16384),

    TEMPLATE_BANNER_SINGLE_IMAGE_32768(32768);


    ;

    /**
     * The id returned by the pickers and stored in landscapeIds and portraitIds; it is not the
     * ordinal, for example TEMPLATE_TEXT_ABOVE_IMAGE has 16.
     */
    public int templateId;

    private AdTemplate(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    /**
     * Same order as the declarations, so templates[i].ordinal() equals i, but the index is not the
     * id: templates[0] has id 16.
     */
    public static final AdTemplate[] templates = new AdTemplate[]{
            TEMPLATE_TEXT_ABOVE_IMAGE,
            TEMPLATE_TEXT_ABOVE_IMAGE_WITH_CREATIVITY,
            TEMPLATE_TEXT_ABOVE_IMAGE_WITH_FLOAT,
            TEMPLATE_IMAGE_WITH_FLOAT,
            TEMPLATE_TEXT_RIGHT_IMAGE,
            TEMPLATE_TEXT_LEFT_IMAGE,
            TEMPLATE_HORIZONTAL_VIDEO,
            TEMPLATE_VERTICAL_VIDEO,
            TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_1,
            TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_2,
            TEMPLATE_SPLASH_SINGLE_IMAGE_4,
            TEMPLATE_SPLASH_SINGLE_IMAGE_8,
            TEMPLATE_BANNER_SINGLE_IMAGE_4096,
            TEMPLATE_BANNER_SINGLE_IMAGE_8192,
            TEMPLATE_BANNER_SINGLE_IMAGE_16384,
            TEMPLATE_BANNER_SINGLE_IMAGE_32768
    };

    /**
     * TreeSets keep ids ascending, so toArray gives 16, 32, 64, 128 here and 256, 512 below; the
     * two video templates are in neither set and are never picked for feed. Adding ids to these
     * public sets changes the pools the feed pickers draw from.
     */
    public static Set<Integer> landscapeIds = new TreeSet<>();
    public static Set<Integer> portraitIds = new TreeSet<>();

    static {
        //上下结构的信息流模板
        landscapeIds.add(TEMPLATE_TEXT_ABOVE_IMAGE.templateId);
        landscapeIds.add(TEMPLATE_TEXT_ABOVE_IMAGE_WITH_CREATIVITY.templateId);
        landscapeIds.add(TEMPLATE_TEXT_ABOVE_IMAGE_WITH_FLOAT.templateId);
        landscapeIds.add(TEMPLATE_IMAGE_WITH_FLOAT.templateId);

        //左右结构的信息流模板
        portraitIds.add(TEMPLATE_TEXT_RIGHT_IMAGE.templateId);
        portraitIds.add(TEMPLATE_TEXT_LEFT_IMAGE.templateId);
    }

    public static int getTemplateIdByType(SdkConfig.AdType adType,
                                          String placementId,
                                          float width,
                                          float height) {
        int _templateId = -1;
        // A null adType throws NullPointerException, and any type not listed below leaves -1.
        switch (adType) {
            case SPLASH:
                _templateId = AdTemplate.getSplashTemplateId(width, height);
                break;
            case FEED:
                _templateId = AdTemplate.getFeedTemplateId(placementId, width, height);
                break;
            case INTERSTITIAL:
                _templateId = AdTemplate.getInterstitialTemplateId(width, height);
                break;
            case BANNER:
                _templateId = AdTemplate.getBannerTemplateId(width, height);
                break;
        }
        return _templateId;
    }

    public static int getTemplateIdForType(SdkConfig.AdType adType,
                                           String placementId,
                                           float width,
                                           float height) {
        return getTemplateIdByType(adType, placementId, width, height);
    }


    public static int getInterstitialTemplateId(float width, float height) {
        double _ratio = SizeUtils.calcRatio(width, height);
        //插屏广告只区分横版和竖版
        int _templateId;
        // A ratio of 0.667 gives 1 and 1.5 gives 2; 1.0 gives -1, which is warned about and still
        // logged and returned.
        if (_ratio >= 0.61 && _ratio <= 0.75) {
            _templateId = TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_1.getTemplateId();
        } else if (_ratio >= 1.32 && _ratio <= 1.64) { // 横版
            _templateId = TEMPLATE_INTERSTITIAL_SINGLE_IMAGE_2.getTemplateId();
        } else {
            _templateId = -1;
        }

        if (_templateId == -1) {
            Logger2.warn("[load] There is no matching Interstitial AD template");
        }
        Logger2.info("[load] Interstitial ad templateId  " + _templateId);
        return _templateId;
    }

    public static int getFeedTemplateId(String placementId, float width, float height) {
        double _ratio = SizeUtils.calcRatio(width, height);

        // The placement's configured ids, if any, narrow the pool; with no config or an empty id
        // list, the whole set for the ratio band is used instead.
        TemplateConfig templateConfig = AdConfigProvider.getTemplateConfig(placementId);
        int templateId = -1;
        List<Integer> idFromOs = null;
        if (null != templateConfig) {
            idFromOs = templateConfig.getTemplateIds();
        }

        List<Integer> landscape = new ArrayList<>();
        List<Integer> portrait = new ArrayList<>();
        if (null != idFromOs && idFromOs.size() > 0) {
            for (int id : idFromOs) {
                // The band test repeats for each id but depends only on the ratio, and a ratio on
                // the shared 1.64 boundary counts as landscape because this test runs first.
                // Example: config [16, 256, 64] with ratio 1.78 keeps [16, 64]; with ratio 1.5 it
                // keeps [256].
                if (_ratio >= 1.64f && _ratio <= 1.92f) {
                    if (AdTemplate.landscapeIds.contains(id)) {
                        landscape.add(id);
                    }
                } else if (_ratio >= 1.36f && _ratio <= 1.64f) {
                    if (AdTemplate.portraitIds.contains(id)) {
                        portrait.add(id);
                    }
                }
            }

            if (_ratio >= 1.64f && _ratio <= 1.92f) {
                if (landscape.size() == 1) {
                    templateId = landscape.get(0);
                } else if (landscape.size() > 1) {
                    // Math.random is in [0, 1), so the index runs from 0 to size - 1 and each kept
                    // id is equally likely; with [16, 64] each has half the chance.
                    templateId = landscape.get((int) (Math.random() * landscape.size()));
                } else {
                    templateId = -1;
                }
            } else if (_ratio >= 1.36f && _ratio <= 1.64f) {
                if (portrait.size() == 1) {
                    templateId = portrait.get(0);
                } else if (portrait.size() > 1) {
                    templateId = portrait.get((int) (Math.random() * portrait.size()));
                } else {
                    templateId = -1;
                }
            }
        } else {
            if (_ratio >= 1.64f && _ratio <= 1.92f) {
                // With no configured ids, a random member of the band's whole set is taken, such
                // as one of 16, 32, 64, 128 for ratio 1.78; a ratio outside both bands leaves -1.
                templateId = (int) AdTemplate.landscapeIds.toArray()[(int) (Math.random() * AdTemplate.landscapeIds.size())];
            } else if (_ratio >= 1.36f && _ratio <= 1.64f) {
                templateId = (int) AdTemplate.portraitIds.toArray()[(int) (Math.random() * AdTemplate.portraitIds.size())];
            }
        }

        // Reached when the ratio fits neither band or no configured id fits the band's set, such
        // as ratio 2.5, or config [256] with ratio 1.78; the result becomes 16, so this method
        // never returns -1.
        if (templateId == -1) {
            Logger2.warn("[load] There is no matching Feed AD template, use default");
            templateId = TEMPLATE_TEXT_ABOVE_IMAGE.templateId;
        }
        Logger2.info("[load] Feed ad templateId  " + templateId);
        return templateId;
    }

    /**
     * 信息流模板，按另一组宽高比区间匹配；高度不大于0时返回默认模板
     *
     * @param placementId 广告位Id
     * @param width    宽度
     * @param height   高度
     * @return Template ID
     */
    public static int getFeedTemplateIdForRatio(String placementId, float width, float height) {
        // Returns before calcRatio runs, so a zero or negative height never reaches the ratio
        // calculation.
        if (height <= 0) {
            return AdTemplate.TEMPLATE_TEXT_ABOVE_IMAGE.templateId;
        }
        double _ratio = SizeUtils.calcRatio(width, height);
        int templateId = -1;
        TemplateConfig templateConfig = AdConfigProvider.getTemplateConfig(placementId);
        List<Integer> idFromOs = null;
        if (null != templateConfig) {
            idFromOs = templateConfig.getTemplateIds();
        }
        List<Integer> landscape = new ArrayList<>();
        List<Integer> portrait = new ArrayList<>();
        if (null != idFromOs && idFromOs.size() > 0) {
            for (int id : idFromOs) {
                // These bands differ from getFeedTemplateId: 1.2 to 1.8 draws from landscapeIds
                // and 2.8 to 3.2 from portraitIds, so config [16, 256] with ratio 1.5 keeps [16].
                if (_ratio >= 1.2f && _ratio <= 1.8f) {
                    if (AdTemplate.landscapeIds.contains(id)) {
                        landscape.add(id);
                    }
                } else if (_ratio >= 2.8f && _ratio <= 3.2f) {
                    if (AdTemplate.portraitIds.contains(id)) {
                        portrait.add(id);
                    }
                }
            }

            if (_ratio >= 1.2f && _ratio <= 1.8f) {
                if (landscape.size() == 1) {
                    templateId = landscape.get(0);
                } else if (landscape.size() > 1) {
                    templateId = landscape.get((int) (Math.random() * landscape.size()));
                } else {
                    templateId = -1;
                }
            } else if (_ratio >= 2.8f && _ratio <= 3.2f) {
                if (portrait.size() == 1) {
                    templateId = portrait.get(0);
                } else if (portrait.size() > 1) {
                    templateId = portrait.get((int) (Math.random() * portrait.size()));
                } else {
                    templateId = -1;
                }
            }
            // When configured ids exist but none fit the band, a random id from the band's whole
            // set is used instead of a default; config [256] with ratio 1.5 yields one of 16, 32,
            // 64, 128.
            if (templateId == -1) {
                if (_ratio >= 1.2f && _ratio <= 1.8f) {
                    templateId = (int) AdTemplate.landscapeIds.toArray()[(int) (Math.random() * AdTemplate.landscapeIds.size())];
                } else if (_ratio >= 2.8f && _ratio <= 3.2f) {
                    templateId = (int) AdTemplate.portraitIds.toArray()[(int) (Math.random() * AdTemplate.portraitIds.size())];
                }
            }
        } else {
            if (_ratio >= 1.2f && _ratio <= 1.8f) {
                templateId = (int) AdTemplate.landscapeIds.toArray()[(int) (Math.random() * AdTemplate.landscapeIds.size())];
            } else if (_ratio >= 2.8f && _ratio <= 3.2f) {
                templateId = (int) AdTemplate.portraitIds.toArray()[(int) (Math.random() * AdTemplate.portraitIds.size())];
            }
        }
        // A ratio outside both bands, such as 2.0, leaves -1 and returns it, whereas
        // getFeedTemplateId substitutes 16.
        Logger2.info("[load] Feed ad templateId  " + templateId);
        return templateId;
    }

    public static int getSplashTemplateId(float width, float height) {
        double _ratio = SizeUtils.calcRatio(width, height);

        int _templateId;
        // Never -1: a ratio such as 0.75 gives 4, and a narrower one such as 0.5625 gives 8.
        if (_ratio >= 0.61f) {
            _templateId = TEMPLATE_SPLASH_SINGLE_IMAGE_4.getTemplateId();
        } else {
            _templateId = TEMPLATE_SPLASH_SINGLE_IMAGE_8.getTemplateId();
        }
        Logger2.info("[load] Splash ad templateId  " + _templateId);
        return _templateId;
    }

    public static int getBannerTemplateId(float width, float height) {
        double _ratio = SizeUtils.calcRatio(width, height);
        int _templateId;
        // Same bands and order as AdSize.getBannerSize: 6.4 gives 4096, 4.0 gives 8192, 2.3 gives
        // 16384, 2.0 gives 32768, and 3.0 falls in a gap and gives -1.
        if (_ratio >= 5.63 && _ratio <= 7.17) {
            _templateId = TEMPLATE_BANNER_SINGLE_IMAGE_4096.getTemplateId();
        } else if (_ratio >= 3.52 && _ratio <= 4.48) {
            _templateId = TEMPLATE_BANNER_SINGLE_IMAGE_8192.getTemplateId();
        } else if (_ratio >= 2.15 && _ratio <= 2.57) {
            _templateId = TEMPLATE_BANNER_SINGLE_IMAGE_16384.getTemplateId();
        } else if (_ratio >= 1.76 && _ratio < 2.15) {
            _templateId = TEMPLATE_BANNER_SINGLE_IMAGE_32768.getTemplateId();
        } else {
            _templateId = -1;
        }

        if (_templateId == -1) {
            Logger2.warn("[load] There is no matching Banner AD template");
        }
        Logger2.info("[load] Banner ad templateId  " + _templateId);
        return _templateId;
    }
}
