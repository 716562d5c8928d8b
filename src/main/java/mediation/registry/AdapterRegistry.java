/*
 * Sets up ad mediation and registers adapter classes with MediationRegistrar. A lazily created
 * shared instance starts the MiMo SDK and the mediation layer. The per-DSP register methods each
 * map pairs of a DSP key string and an ad type string, under a caller-supplied tag, to an adapter
 * class. initMediation copies the debug and staging flags into a MediationInitConfig, calls
 * MediationRegistrar.init, and then registers only the MiMo group. The "bytedance", "jingdong" and
 * "tencent" groups are registered only when their methods are called directly. The same tag string
 * is forwarded to init and to every registration.
 */
package mediation.registry;

import android.content.Context;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.xiaomi.ad.common.diagnosis.DiagnosisStep;
import com.xiaomi.ad.common.diagnosis.DiagnosisRecord;
import com.xiaomi.ad.common.diagnosis.DiagnosisRecorder;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.jingdong.JingdongAdBannerNewAdapter;
import com.xiaomi.ad.mediation.jingdong.JingdongAdFeedAdapter;
import com.xiaomi.ad.mediation.jingdong.JingdongAdFullScreenInterstitialAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdBannerNewAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdFeedAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdFullScreenInterstitialAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdRewardVideoAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdSplashAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdTemplateAdapter;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.tencent.TencentAdBannerNewAdapter;
import com.xiaomi.ad.mediation.tencent.TencentAdFeedAdapter;
import com.xiaomi.ad.mediation.tencent.TencentAdFullScreenInterstitialAdapter;
import com.xiaomi.ad.mediation.tencent.TencentAdRewardVideoAdapter;
import com.xiaomi.ad.mediation.tencent.TencentAdSplashAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdBannerNewAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdFeedAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdFullScreenInterstitialAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdRewardVideoAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdSplashAdapter;

import mediation.host.sdk.core.MediationRegistrar;
import mediation.host.sdk.core.MediationInitConfig;

/**
 * Registra os adaptadores de mediação, agrupados por DSP.
 */
public class AdapterRegistry {

    /**
     * Created on the first getInstance call. It is volatile so that, under double-checked locking,
     * a thread that reads a non-null value also sees a fully constructed object.
     */
    public static volatile AdapterRegistry instance;

    /**
     * Double-checked locking: the outer null test keeps later calls free of the lock. The inner
     * test, made while holding the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static AdapterRegistry getInstance() {
        if (instance == null) {
            synchronized (AdapterRegistry.class) {
                if (instance == null) {
                    instance = new AdapterRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Inicializa o SDK MiMo com configuração de debug e staging.
     *
     * @param context     contexto da aplicação
     * @param sdkConfig   configuração do SDK
     * @param tag         tag de identificação
     */
    public void initMimoSdk(Context context, MIMOAdSdkConfig sdkConfig, String tag) {
        // Failures are reported only through DiagnosisRecorder. The method returns void and passes
        // no result back to its caller, and success does nothing.
        MimoSdk.init(context, new MimoSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int i, String s) {
                // The callback's code and message are dropped; only the
                // KEY_EXCEPTION_WHEN_INIT_MIMO_SDK step is recorded.
                DiagnosisRecorder.record(
                        DiagnosisRecord.of(
                                DiagnosisStep.KEY_EXCEPTION_WHEN_INIT_MIMO_SDK
                        )
                );
            }

        });
        // These are the same two flags that initMediation copies into MediationInitConfig. Here
        // they are applied after MimoSdk.init has been called.
        MimoSdk.setDebugOn(sdkConfig.isDebug());
        MimoSdk.setStagingOn(sdkConfig.isStaging());
    }

    /**
     * configListener is passed to MediationRegistrar.init unchanged. Adapters for DSPs other than
     * MiMo must be registered separately, with the same tag string.
     */
    public void initMediation(Context context, MIMOAdSdkConfig sdkConfig, String tag, IMediationConfigInitListener configListener) {
        // Inicializa o Mediation SDK com configuração de debug/staging
        MediationInitConfig config = new MediationInitConfig();
        // Only debug and staging are copied; every other MediationInitConfig field keeps its
        // default value.
        config.debug = sdkConfig.isDebug();
        config.staging = sdkConfig.isStaging();
        // In this method registration follows init. Reordering the two steps would register the
        // MiMo adapters before MediationRegistrar.init had been called.
        MediationRegistrar.init(
                context,
                config,
                tag,
                configListener
        );
        // Registra os adaptadores do MiMo
        registerMimoAdapters(tag);
    }

    /**
     * Registra todos os adaptadores da DSP Toutiao (ByteDance).
     * Tipos de anúncio suportados:
     * - Fullscreen Interstitial
     * - Rewarded (Recompensa)
     * - Banner (Gráfico/Imagem)
     * - Splash (Tela inicial)
     * - Feed (Nativo integrado)
     */
    public static void registerToutiaoAdapters(String tag) {

        // This is the only static register method, so it can be called without getInstance. Each
        // call maps the pair ("bytedance", ad type) under tag to an adapter class, passed as a
        // Class object rather than an instance.
        MediationRegistrar.registerAdapter(
                "bytedance",
                "AD_TYPE_FULL_SCREEN_INTERSTITIAL",
                tag,
                ToutiaoAdFullScreenInterstitialAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "bytedance",
                "AD_TYPE_REWARD_VIDEO",
                tag,
                ToutiaoAdRewardVideoAdapter.class
        );

        // In every group the banner type maps to a BannerNewAdapter class.
        MediationRegistrar.registerAdapter(
                "bytedance",
                "AD_TYPE_BANNER",
                tag,
                ToutiaoAdBannerNewAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "bytedance",
                "AD_TYPE_SPLASH",
                tag,
                ToutiaoAdSplashAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "bytedance",
                "AD_TYPE_FEED",
                tag,
                ToutiaoAdFeedAdapter.class
        );
    }

    /**
     * Registra todos os adaptadores da DSP Jingdong.
     * Tipos de anúncio suportados:
     * - Feed (Nativo integrado)
     * - Banner
     * - Fullscreen Interstitial
     */
    public void registerJingdongAdapters(String tag) {

        // This group registers three types and has no reward video or splash entry.
        MediationRegistrar.registerAdapter(
                "jingdong",
                "AD_TYPE_FEED",
                tag,
                JingdongAdFeedAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "jingdong",
                "AD_TYPE_BANNER",
                tag,
                JingdongAdBannerNewAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "jingdong",
                "AD_TYPE_FULL_SCREEN_INTERSTITIAL",
                tag,
                JingdongAdFullScreenInterstitialAdapter.class
        );

    }

    /**
     * Registra todos os adaptadores do MiMo.
     * Tipos de anúncio suportados:
     * - Rewarded (Recompensa)
     * - Fullscreen Interstitial
     * - Banner (Gráfico/Imagem)
     * - Splash (Tela inicial)
     * - Template
     * - Feed (Nativo integrado)
     */
    public void registerMimoAdapters(String tag) {

        // This group registers six ad types, the most of any group.
        MediationRegistrar.registerAdapter(
                "mimo",
                "AD_TYPE_REWARD_VIDEO",
                tag,
                MiMoAdRewardVideoAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "mimo",
                "AD_TYPE_FULL_SCREEN_INTERSTITIAL",
                tag,
                MiMoAdFullScreenInterstitialAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "mimo",
                "AD_TYPE_BANNER",
                tag,
                MiMoAdBannerNewAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "mimo",
                "AD_TYPE_SPLASH",
                tag,
                MiMoAdSplashAdapter.class
        );

        // "mimo" is the only group here that registers AD_TYPE_TEMPLATE.
        MediationRegistrar.registerAdapter(
                "mimo",
                "AD_TYPE_TEMPLATE",
                tag,
                MiMoAdTemplateAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "mimo",
                "AD_TYPE_FEED",
                tag,
                MiMoAdFeedAdapter.class
        );
    }

    /**
     * Registra todos os adaptadores da DSP Tencent.
     * Tipos de anúncio suportados:
     * - Feed (Nativo integrado)
     * - Rewarded (Recompensa)
     * - Splash (Tela inicial)
     * - Banner (Gráfico/Imagem)
     * - Fullscreen Interstitial
     */
    public void registerTencentAdapters(String tag) {

        // These are the same five ad types as the "bytedance" group, registered in a different
        // order.
        MediationRegistrar.registerAdapter(
                "tencent",
                "AD_TYPE_FEED",
                tag,
                TencentAdFeedAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "tencent",
                "AD_TYPE_REWARD_VIDEO",
                tag,
                TencentAdRewardVideoAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "tencent",
                "AD_TYPE_SPLASH",
                tag,
                TencentAdSplashAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "tencent",
                "AD_TYPE_BANNER",
                tag,
                TencentAdBannerNewAdapter.class
        );

        MediationRegistrar.registerAdapter(
                "tencent",
                "AD_TYPE_FULL_SCREEN_INTERSTITIAL",
                tag,
                TencentAdFullScreenInterstitialAdapter.class
        );
    }
}
