package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;

import mediation.host.sdk.core.MediationAdapter;
import standin.AdScreen;

/** Drives an adapter as MediationRegistrar does, and plays the user's part on the ads it brings. */
public final class Ads {
    private Ads() {
    }

    /**
     * Holds whichever callback came; load waits until either field is set.
     */
    public static final class Load<T> implements MediationAdapter.AdLoadListener<T> {
        public List<T> ads;
        public MMAdError error;

        @Override
        public void onAdLoaded(List<T> ads) {
            this.ads = ads;
        }

        @Override
        public void onAdLoadFailed(MMAdError error) {
            this.error = error;
        }
    }

    /** Loads through a new adapter with an AdInternalConfig built from config; waits for the answer. */
    public static <T> Load<T> load(MediationAdapter<T> adapter, MMAdConfig config, String slotId)
            throws InterruptedException {
        Load<T> load = new Load<>();
        adapter.loadAd(RuntimeEnvironment.getApplication(), new AdInternalConfig(config, slotId), load);
        // Waits at most 250 rounds of 20 ms, about 5 s, then fails with "timed out".
        MainLooper.runUntil(() -> load.ads != null || load.error != null);
        return load;
    }

    /** A listener that writes each call into events: its name, then the code or number it got. */
    public static <T> T recorder(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Object's methods are answered here and not recorded, so the proxy can sit in sets or
            // be printed; toString gives the interface name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            StringBuilder event = new StringBuilder(method.getName());
            // args is null for a method with no arguments.
            for (Object arg : args == null ? new Object[0] : args) {
                // Only error codes and numbers are written, and other arguments are dropped: a
                // call name(error with code 3, 2) records "name 3 2".
                if (arg instanceof MMAdError) {
                    event.append(' ').append(((MMAdError) arg).errorCode);
                } else if (arg instanceof Number) {
                    event.append(' ').append(arg);
                }
            }
            events.add(event.toString());
            // Null suits only void methods; a method that returns a primitive throws
            // NullPointerException on unboxing.
            return null;
        }));
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the ad screen that the last show started, and lets it come on screen. */
    public static Activity screen() {
        // getNextStartedActivity takes the intent off the queue, so the next call sees the
        // activity started after it.
        Activity screen = Robolectric.buildActivity(AdScreen.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // A zero-length idle runs the tasks due now without moving the clock.
        MainLooper.runFor(0);
        return screen;
    }

    /** A load's config with a banner container laid out as the content of a new activity. */
    public static MMAdConfig bannerConfig() {
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        MMAdConfig config = new MMAdConfig();
        config.setBannerActivity(activity);
        config.setBannerContainer(container);
        return config;
    }

    /** Shows the video, taps the ad, watches it for ms and closes it. */
    public static void watch(MMRewardVideoAd ad, long ms, List<String> events) {
        ad.setInteractionListener(recorder(MMRewardVideoAd.RewardVideoAdInteractionListener.class, events));
        ad.showAd(activity());
        Activity screen = screen();
        tap(screen, "ad");
        // The clock moves on by ms, so timers that the ad posted fire as though that time had
        // passed.
        MainLooper.runFor(ms);
        tap(screen, "close");
    }

    public static void tap(View root, String tag) {
        // This throws NullPointerException when no view carries the tag.
        root.findViewWithTag(tag).performClick();
    }

    public static void tap(Activity activity, String tag) {
        tap(activity.getWindow().getDecorView(), tag);
    }
}
