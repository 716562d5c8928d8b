/*
 * Builds, fills and shows one feed ad from the AdResponse held by AdDataHelper. createAdView
 * inflates a layout for the template id and sizes it in pixels. The caller stores that view with
 * setAdView. render then binds the title, close, click and download handlers, starts exposure
 * tracking on attach, and calls loadAdImage. When Glide delivers the first image, it goes into
 * adImage and the ad view is wrapped in a shared container, which is reported through
 * onAdViewReady. The fields adView, adImage, downloadButton, container and listener carry state
 * between these steps, so setAdView must come before render, and release clears most of it.
 */
package com.jd.ad.sdk.expressfeed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.ad.sdk.bean.AdImage;
import com.jd.ad.sdk.bean.AdMaterial;
import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.model.ExposureInfo;
import com.jd.ad.sdk.exposure.ExposureTracker;
import com.bumptech.glide.Glide;
import com.jd.ad.sdk.options.AdConfig;
import com.jd.ad.sdk.report.EventReporter;
import com.bumptech.glide.request.target.CustomTarget;
import com.jd.ad.sdk.template.AdDataHelper;
import com.jd.ad.sdk.template.AdEventHandler;
import com.jd.ad.sdk.template.AdTemplate;
import com.bumptech.glide.request.transition.Transition;
import com.jd.ad.sdk.util.DisplayUtils;
import com.jd.ad.sdk.util.IntentUtils;
import com.jd.ad.sdk.util.LinkUtils;
import app.ad.layout.Logger2;
import com.xiaomi.ad.mediation.mimonew.R;

import java.util.List;

/**
 * @Description 信息流广告实现
 */

public class ExpressFeedAd extends AdDataHelper implements ExpressFeedAdApi {

    /**
     * 当前广告对应的AdView
     */
    public View adView;

    /**
     * 广告图片 View
     */
    public ImageView adImage;

    /**
     * 按钮View句柄
     */
    public View downloadButton;

    /**
     * 广告事件回调监听器
     */
    public AdEventHandler.AdEventListener listener;

    /**
     * 广告的容器布局
     */
    public ViewGroup container;

    /**
     * 广告曝光检测
     */
    public ExposureTracker exposureTracker = new ExposureTracker();

    /**
     * The response is kept by AdDataHelper in the inherited adResponse field, which render,
     * preloadImage and the attach listener read later.
     */
    public ExpressFeedAd(AdResponse adResponse) {
        super(adResponse);
    }

    /**
     * 获取渲染后的AdView
     *
     * @param context      AdView 上下文
     * @param templateId   模版ID
     * @param adRequest    广告请求参数
     */
    @Override
    public View createAdView(Context context, int templateId, AdRequest adRequest) {
        // 取广告物料信息
        AdMaterial adMaterial = getFirstAdGroup(adResponse);

        // 拿到间隔进行计算
        int padding = DisplayUtils.dp2px(context, 8.0F);
        // Request width and height are given in dp and converted to pixels here, together with a
        // fixed 8dp padding that every template below uses.
        int width = DisplayUtils.dp2px(context, adRequest.getWidth());
        int height = DisplayUtils.dp2px(context, adRequest.getHeight());

        // 根据不同的模版加载分别对应的View
        if (templateId == AdTemplate.TEMPLATE_TEXT_ABOVE_IMAGE.getTemplateId()) {
            // 文字上，图片下模板
            View view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp0, null);
            // The view was inflated with a null parent, so its root layout attributes are dropped;
            // these params replace them with the exact pixel size from the request.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = width;
            layoutParams.height = height;
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(layoutParams);
            return view;
        } else if (templateId == AdTemplate.TEMPLATE_TEXT_ABOVE_IMAGE_WITH_CREATIVITY.getTemplateId()) {
            // 文字上，图片下创意按钮模板
            View view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp1, null);
            // Only this template assigns downloadButton, and render attaches its click handler
            // from this field, so the field keeps whatever an earlier createAdView call set.
            downloadButton = view.findViewById(R.id.jad_download);

            // 根据adResponse 判断按钮的显示
            if (adMaterial != null && "2".equals(adMaterial.getInteractionType())) {
                // The button shows only when the interaction type string is exactly "2"; a null
                // material or any other value hides it.
                downloadButton.setVisibility(View.VISIBLE);
            } else {
                downloadButton.setVisibility(View.GONE);
            }

            // 进行尺寸配置
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = width;
            layoutParams.height = height;
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(layoutParams);

            return view;
        } else if (templateId == AdTemplate.TEMPLATE_TEXT_ABOVE_IMAGE_WITH_FLOAT.getTemplateId()) {
            // 文字上，图片下浮层模板
            View view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp2, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = width;
            layoutParams.height = height;
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(layoutParams);

            return view;
        } else if (templateId == AdTemplate.TEMPLATE_IMAGE_WITH_FLOAT.getTemplateId()) {
            // 图片浮层模板
            View view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp3, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = width;
            layoutParams.height = height;
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(layoutParams);

            return view;
        } else if (templateId == AdTemplate.TEMPLATE_TEXT_RIGHT_IMAGE.getTemplateId()) {
            // 图片右
            View view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp4, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = width;
            layoutParams.height = height;
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(layoutParams);

            View imageView = view.findViewById(R.id.rl_ad_image);

            // 图片宽为图片高的1.5倍
            float imageHeight = height - padding * 2;

            // These params only suit a LinearLayout parent of rl_ad_image. Worked example: height
            // 100 px and padding 16 px give imageHeight 100 - 32 = 68, so the image is 102 by 68
            // px after the int casts.
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageLayoutParams.width = (int) (1.5F * imageHeight);
            imageLayoutParams.height = (int) imageHeight;

            imageView.setLayoutParams(imageLayoutParams);
            return view;
        } else if (templateId == AdTemplate.TEMPLATE_TEXT_LEFT_IMAGE.getTemplateId()) {
            // 左图
            View view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp5, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = width;
            layoutParams.height = height;

            // Unlike the other templates, this one sets no padding on the root, but the image
            // height below still subtracts twice the padding.
            view.setLayoutParams(layoutParams);

            View imageView = view.findViewById(R.id.rl_ad_image);
            // 图片宽为图片高的1.5倍
            float imageHeight = height - padding * 2;

            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageLayoutParams.width = (int) (1.5F * imageHeight);
            imageLayoutParams.height = (int) imageHeight;

            imageView.setLayoutParams(imageLayoutParams);
            return view;
        } else {
            // 未找到模板遵循默认模板处理
            View view = LayoutInflater.from(context).inflate(R.layout.jad_feed_layout_tmp0, null);
            // Any template id not matched above falls back to layout tmp0, sized and padded the
            // same way as the first template.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = width;
            layoutParams.height = height;
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(layoutParams);

            return view;
        }
    }

    @Override
    public AdResponse getAdResponse() {
        return null;
    }

    /**
     * 当返回结果不是有效正常的数据时进行错误异常回调透出
     */
    public void reportError(int code, String message) {
        // Errors reach only the listener, and are dropped when none is set or after release;
        // callers pair this with EventReporter.report so the error is still sent.
        if (listener != null) {
            listener.onAdError(code, message);
        }
    }

    /**
     * 将AdView添加到外部容器中展示
     */
    @Override
    public void show(Context context, ViewGroup group) throws Throwable {
        // Throws when setAdView was never called or release has cleared adView. The view is
        // detached from its current parent first, which may be the container built by
        // attachToContainer, because a view can have only one parent.
        View adView = this.adView;
        if (adView == null) {
            Logger2.debug("feed ad view is null");
            throw new Exception("feed ad view is null");
        }
        try {
            if (adView.getParent() != null) {
                ((ViewGroup) this.adView.getParent()).removeView(this.adView);
            }
            // Clearing the group first leaves this ad as its only child; any exception from these
            // steps is printed and rethrown to the caller.
            group.removeAllViews();
            group.addView(this.adView);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 绑定广告数据与事件并加载广告图片
     */
    @Override
    public void render(final Context context, final AdRequest adRequest) {
        // The checks run in a fixed order: a null response reports 20024 before onRenderStart is
        // called, then a null material reports 20025, then a missing ad view reports 20023, each
        // stopping render.
        String requestId = adRequest.getRequestId();
        if (adResponse == null) {
            reportError(20024, "ad result data is null");
            EventReporter.report(requestId, EventReporter.TYPE_ERROR, 20024, "ad result data is null");
            return;
        }

        adRequest.onRenderStart();
        final AdMaterial adMaterial = getFirstAdGroup(adResponse);
        if (adMaterial == null) {
            reportError(20025, "ad adm is null");
            EventReporter.report(requestId, EventReporter.TYPE_ERROR, 20025, "ad adm is null");
            return;
        }
        if (adView == null) {
            reportError(20023, "ad view is null");
            EventReporter.report(requestId, EventReporter.TYPE_ERROR, 20023, "ad view is null");
            return;
        }

        // 下载按钮点击
        if (downloadButton != null) {
            // A download click opens the material's download URL through a view intent and reports
            // the click with type -1.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adMaterial != null) {
                        context.startActivity(IntentUtils.buildViewIntent(adMaterial.getDownloadUrl()));
                        notifyClick(view, -1);
                    }
                }
            });
        }

        // adImage must be set here before the image finishes loading, because onResourceReady
        // writes the drawable into this field.
        adImage = adView.findViewById(R.id.jad_image);
        ((TextView) adView.findViewById(R.id.jad_title)).setText(adMaterial.getTitle());

        // 关闭按钮
        View closeView = adView.findViewById(R.id.jad_close);
        // With close hidden, the close view gets no click handler, so only the ad click and
        // download paths can notify the listener.
        if (adRequest.isCloseHidden()) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal only happens when adView still has a ViewGroup parent. After
                    // release() nulls adView, the click only reports the close.
                    if (adView != null && adView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    // notifyClose still runs when nothing was removed, and it forces exposure
                    // before the listener's onAdClosed.
                    notifyClose(adView);
                }
            });
        }

        // 广告点击：优先尝试deeplink，失败时打开落地页
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickType ends as 1 when the deep link opened, 0 when the landing page opened,
                // and -1 when the interaction type is not "1". For example, type "1" with deep
                // links enabled and a link that fails to open falls back to the webview and
                // reports 0.
                int clickType = 0;
                if (adMaterial != null && "1".equals(adMaterial.getInteractionType())) {
                    if (adRequest != null && adRequest.isDeepLinkEnabled() && !TextUtils.isEmpty(adMaterial.getDeepLink())) {
                        // Both the deep link and the click URL pass through the inherited
                        // transformString before they are opened.
                        String deepLink = transformString(adMaterial.getDeepLink());
                        String clickUrl = transformString(adMaterial.getClickUrl());
                        if (!LinkUtils.tryOpenLink(context, deepLink)) {
                            LinkUtils.openWebview(context, clickUrl);
                        } else {
                            clickType = 1;
                        }
                    } else {
                        String clickUrl = transformString(adMaterial.getClickUrl());
                        LinkUtils.openWebview(context, clickUrl);
                    }
                } else {
                    clickType = -1;
                }
                // The click is reported with the adView field, not the clicked view, so after
                // release it passes null.
                notifyClick(adView, clickType);
            }
        });

        // 上屏后开始曝光检测
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // This runs on every attach, so moving the view, for example by show, starts
                // tracking again. Each render call also adds another attach listener.
                if (adResponse != null) {
                    // Exposure is tracked on the attached adView, which is on screen whether it
                    // was shown inside container or placed in a group by show().
                    exposureTracker.init(adResponse.getRequestId(), SdkConfig.AdType.FEED.getCode(), view,
                            new ExposureTracker.ExposureListener() {
                                @Override
                                public void onExpose(long time, ExposureInfo info, int exposureType) {
                                    // The listener receives the container, not the tracked view,
                                    // so it gets null until the image has loaded. onVisible
                                    // reports exposed false with type 0, and onInvisible reports
                                    // exposed false with type 3.
                                    notifyExposure(container, true, info, exposureType);
                                }

                                @Override
                                public void onVisible(ExposureInfo info) {
                                    notifyExposure(container, false, info, 0);
                                }

                                @Override
                                public void onInvisible(ExposureInfo info) {
                                    notifyExposure(container, false, info, 3);
                                }
                            });
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Detaching only logs; the exposure tracker is not stopped here.
                Logger2.debug("Detach To Window");
            }
        });

        // The image loads last, after every handler is bound, so the container is only built once
        // the view is fully wired.
        loadAdImage(context, adMaterial, adRequest);
    }

    /**
     * 广告素材组件加载图片并进行渲染处理
     */
    public void loadAdImage(final Context context, final AdMaterial adMaterial, final AdRequest adRequest) {
        // The null checks repeat render's, so that a direct call still reports errors. The 20026
        // reports carry the request JSON instead of the message text.
        String requestId = adRequest.getRequestId();

        if (adMaterial == null) {
            reportError(20025, "ad adm is null");
            // 错误上报
            EventReporter.report(requestId, EventReporter.TYPE_ERROR, 20025, "ad adm is null");
            return;
        }

        // 取出图片地址
        List<AdImage> images = getAdItems(adMaterial);
        if (images == null || images.size() == 0) {
            reportError(20026, "ad image is null");
            // 错误上报
            EventReporter.report(requestId, EventReporter.TYPE_ERROR, 20026, buildRequestJson(adRequest));
            return;
        }

        // 获取第一个图片地址
        AdImage adImageInfo = images.get(0);
        // Only the first image of the list is used; a null entry or an empty URL fails the same
        // way as an empty list.
        if (adImageInfo == null || TextUtils.isEmpty(adImageInfo.getImageUrl())) {
            reportError(20026, "ad image is null");
            // 错误上报
            EventReporter.report(requestId, EventReporter.TYPE_ERROR, 20026, buildRequestJson(adRequest));
            return;
        }

        // The application context is used for the container and for Glide, so the load follows the
        // application's lifecycle instead of an activity's.
        final Context appContext = context.getApplicationContext();
        final CustomTarget<Drawable> imageTarget = new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(Drawable bitmapDrawable) {

            }

            @Override
            public void onResourceReady(Drawable bitmapDrawable, Transition<? super Drawable> transition) {
                // getAdView reads the field when the image arrives, so a release before that point
                // gives attachToContainer a null view.
                Logger2.info("[load] AnExpressFeedAd onResourceReady");

                // 广告图片元素赋值
                adImage.setImageDrawable(bitmapDrawable);

                // 取出 AdView Container
                attachToContainer(getAdView(), appContext);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                // Load failures are reported only here; adImage keeps no drawable and no container
                // is built.
                super.onLoadFailed(drawable);

                Logger2.info("[load] AnExpressFeedAd Resource onLoadFailed");

                // 加载图片异常错误上报
                reportError(20027, "ad image load failed");
                // 错误上报
                EventReporter.report(adRequest.getRequestId(), EventReporter.TYPE_ERROR, 20027, buildRequestJson(adRequest));
            }
        };

        // 图片加载
        Glide.with(context.getApplicationContext())
                .load(adImageInfo.getImageUrl())
                .apply(AdConfig.DEFAULT_OPTIONS)
                .into(imageTarget);
    }

    /**
     * 设置当前adView
     */
    @Override
    public void setAdView(View adView) {
        // This must be called before render; otherwise render stops with error 20023 and show
        // throws.
        this.adView = adView;
    }

    /**
     * 广告点击事件透出
     */
    public void notifyClick(View view, int clickType) {
        // Forcing exposure first means a click also counts as an exposure, even if tracking had
        // not yet reported one.
        exposureTracker.forceExpose();
        if (listener != null) {
            listener.onAdClicked(view, null, clickType);
        }
    }

    /**
     * 广告曝光事件透出
     */
    public void notifyExposure(View view, boolean exposed, ExposureInfo info, int exposureType) {
        if (listener != null) {
            listener.onAdExposed(view, null, exposed, info, exposureType);
        }
    }

    @Override
    public void setListener(AdEventHandler.AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * 对外暴露为SDK逻辑
     */
    public void notifyClose(View view) {
        exposureTracker.forceExpose();

        if (listener != null) {
            listener.onAdClosed(view, null);
        }
    }

    /**
     * 对外暴露为SDK逻辑
     */
    public void notifyViewReady(View view) {
        if (listener != null) {
            listener.onAdViewReady(view, null);
        }
    }

    @Override
    public View getAdView() {
        return adView;
    }

    /**
     * 释放占用资源
     */
    @Override
    public void release() {

        // The response, view, listener and container are cleared, but exposureTracker, adImage and
        // downloadButton keep their values. Later attach callbacks skip tracking because
        // adResponse is null, and later errors are dropped because listener is null.
        adResponse = null;

        adView = null;

        // 事件监听器
        listener = null;

        if (container != null) {
            container = null;
        }
    }

    /**
     * This fetches the same first image URL with the same options that loadAdImage uses, so the
     * later load can be served from Glide's cache; any missing piece just returns without
     * reporting.
     */
    public void preloadImage(Context context) {
        if (context == null) {
            return;
        }
        AdMaterial adMaterial = getFirstAdGroup(adResponse);
        if (adMaterial == null) {
            return;
        }
        List<AdImage> adItemList = getAdItems(adMaterial);
        if (adItemList == null || adItemList.isEmpty()) {
            return;
        }

        AdImage image = adItemList.get(0);
        if (image == null) {
            return;
        }

        // 图片预加载
        if (!TextUtils.isEmpty(image.getImageUrl())) {
            Glide.with(context.getApplicationContext())
                    .load(image.getImageUrl())
                    .apply(AdConfig.DEFAULT_OPTIONS)
                    .preload();
        }

    }

    /**
     * 创建根节点容器布局
     */
    private void attachToContainer(View convertView, Context context) {
        // 判断是否container已存在
        if (container == null) {
            // The container is created once and reused. On later loads it is emptied instead,
            // which detaches the ad view from it.
            container = createContainer(context);
        } else {
            container.removeAllViews();
        }

        // A null view still leaves an empty container, and the view-ready call below still
        // runs. A view that show() already placed in a group is wrapped there by the container.
        if (convertView != null) {
            // On a repeat load the view was a child of the container, so removeAllViews has
            // already detached it and parent is null here; the container stays wherever it was
            // placed.
            ViewGroup parent = (ViewGroup) convertView.getParent();
            if (parent != null) {
                parent.removeView(convertView);
            }
            container.addView(convertView);
            if (parent != null) {
                // addView appends the container at the end of the parent's children, so the ad's
                // earlier position among its siblings is not kept.
                parent.addView(container);
            }
        }

        // 埋点初始化
        notifyViewReady(container);
    }
}
