package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Stand-in for the serving side of the ad networks, shared by the ad SDK stand-ins (com.qq.e.ads,
 * com.bytedance.sdk.openadsdk): it fetches a slot's ads from the ad server (the stand-in server),
 * opens an ad's click URL, tells when an ad view is on screen and shows full-screen ads on
 * AdScreen. A timer of the video's length stands for the video player.
 */
public final class StandInAds {
    public static final int NO_AD = 20001;
    private static final Map<Integer, Object[]> SHOWS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    private StandInAds() {
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    /** The ad server's address of a slot: http://ads.NETWORK.example/NETWORK/SLOT.json */
    public static String url(String network, String slot) {
        return "http://ads." + network + ".example/" + network + "/" + slot + ".json";
    }

    /** GETs url on a thread of its own and answers on the main thread with at most count ads. */
    public static void load(String url, int count, Consumer<List<JSONObject>> onAds, ErrorListener onError) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    main.post(() -> onError.onError(status, "HTTP " + status + " for " + url));
                    return;
                }
                String body;
                try (InputStream in = connection.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                JSONArray items = new JSONObject(body).getJSONArray("ads");
                List<JSONObject> ads = new ArrayList<>();
                for (int i = 0; i < items.length() && i < Math.max(count, 1); i++) {
                    ads.add(items.getJSONObject(i));
                }
                if (ads.isEmpty()) {
                    main.post(() -> onError.onError(NO_AD, "no ad for " + url));
                } else {
                    main.post(() -> onAds.accept(ads));
                }
            } catch (IOException | JSONException e) {
                main.post(() -> onError.onError(-1, e.toString()));
            }
        }).start();
    }

    /** A plain view of the ad (its title and text) that runs onClick and opens the click URL. */
    public static View card(Context context, JSONObject ad, Runnable onClick) {
        TextView card = new TextView(context);
        card.setText(ad.optString("title") + "\n" + ad.optString("desc"));
        card.setTextColor(Color.BLACK);
        card.setBackgroundColor(Color.rgb(255, 236, 179));
        card.setPadding(24, 24, 24, 24);
        card.setTag("ad");
        onClicks(Collections.singletonList(card), context, ad, onClick);
        return card;
    }

    public static View closeButton(Context context, Runnable onClose) {
        Button close = new Button(context);
        close.setText("×");
        close.setTag("close");
        close.setOnClickListener(v -> onClose.run());
        return close;
    }

    public static void onClicks(Collection<View> views, Context context, JSONObject ad, Runnable onClick) {
        for (View view : views) {
            view.setOnClickListener(v -> {
                onClick.run();
                open(context, ad.optString("click"));
            });
        }
    }

    public static void open(Context context, String url) {
        if (url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts a stand-in's activity with what it shows, which the activity takes back by shown(). */
    public static void start(Context context, Class<? extends Activity> screen, Object... show) {
        int id = IDS.incrementAndGet();
        SHOWS.put(id, show);
        Intent intent = new Intent(context, screen).putExtra("show", id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** What start gave the activity; when it was taken or never given, the activity finishes (null). */
    public static Object[] shown(Activity screen) {
        Object[] show = SHOWS.remove(screen.getIntent().getIntExtra("show", 0));
        if (show == null) {
            screen.finish();
        }
        return show;
    }

    /** Runs r on the main thread once the view is on screen. */
    public static void whenShown(View view, Runnable r) {
        Handler main = new Handler(Looper.getMainLooper());
        if (view.isAttachedToWindow()) {
            main.post(r);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                main.post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Runs r after ms if the view is still on screen then (the video played to its end). */
    public static void after(View view, long ms, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (view.isAttachedToWindow()) {
                r.run();
            }
        }, ms);
    }

    /**
     * Shows the view on AdScreen: shown runs once it is on screen, then completed (if any) after
     * videoMs, and closed when the user closes the screen.
     */
    public static void showScreen(Context context, View view, long videoMs, Runnable shown, Runnable completed,
                                  Runnable closed) {
        whenShown(view, () -> {
            shown.run();
            if (completed != null) {
                after(view, videoMs, completed);
            }
        });
        AdScreen.show(context, view, closed);
    }
}
