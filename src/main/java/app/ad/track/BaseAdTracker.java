/*
 * Records ad events off the calling thread. Each event becomes an action tagged with the
 * placement, event, params and the ad's pass-back value; the ad's monitor URLs for that event are
 * attached, and then the action is sent. Click monitor URLs may carry a JSON query parameter whose
 * values name placeholders. Before use, these are rewritten with the measured view size or touch
 * coordinates from AdParams, converted to dp. Without params the URLs pass through unchanged.
 */
package app.ad.track;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.ad.layout.Logger2;
import app.ad.layout.ThreadPools;
import app.ad.layout.net.UrlUtils;
import com.jd.ad.sdk.util.DisplayUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatch ad monitor events
 */
public class BaseAdTracker<T extends BaseAdInfo> extends AdTracker {

    private static final String TAG = "BaseAdTracker";

    private static final String KEY_S = "";

    private static final String KEY_U = "";

    /**
     * Placeholders searched for inside each JSON value. Whichever one a value contains decides
     * which AdParams measurement replaces it.
     */
    private static final String KEY_W = "{WIDTH}";

    private static final String KEY_H = "{HEIGHT}";

    private static final String KEY_DOWN_X = "{DOWNX}";

    private static final String KEY_DOWN_Y = "{DOWNY}";

    public BaseAdTracker(Context context, String placementId) {
        super(context, placementId);
    }

    public void track(final AdEvent event, final T info) {
        // Passes no params, so click monitor URLs are attached without placeholder rewriting.
        trackAsync(event, info, null);
    }

    public void trackAsync(final AdEvent event, final T info, final AdParams params) {
        // JSON parsing, URL building and sending all run on the background executor, so UI-thread
        // callers are not blocked. The action is built, given its monitors, then sent, in that
        // order.
        ThreadPools.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String passBack = null;
                if (info != null) {
                    passBack = info.getAdPassBack();
                }
                AdAction action = createAction(placement, event, params, passBack);
                dispatchMonitors(action, event, params, info);
                sendAction(action);
            }
        });
    }

    public void dispatchMonitors(AdAction action, AdEvent event, AdParams params, T info) {
        // With no ad info no monitors are added, though trackAsync still sends the action.
        if (info == null) {
            return;
        }
        List<String> urls = null;
        String name = null;
        if (event == AdEvent.CLICK) {
            name = "";
            urls = info.getClickMonitorUrls();
            // Only click URLs are rewritten with params. View, video start, pause and finish URLs
            // are used as the ad supplies them, and any other event adds none.
            urls = buildMonitorUrls(params, urls);
        } else if (event == AdEvent.VIEW) {
            name = "";
            urls = info.getViewMonitorUrls();
        } else if (event == AdEvent.VIDEO_START) {
            name = "";
            urls = info.getPlayMonitorUrls();
        } else if (event == AdEvent.VIDEO_PAUSE) {
            name = "";
            urls = info.getStopMonitorUrls();
        } else if (event == AdEvent.VIDEO_FINISH) {
            name = "";
            urls = info.getFinishMonitorUrls();
        } else {
            name = "";
        }
        if (urls != null && urls.size() > 0) {
            Logger2.info(TAG, "trackAdEvent " + name + " : " + GsonHolder.getGson().toJson(urls));
            action.addAdMonitor(urls);
        }
    }

    public final List<String> buildMonitorUrls(AdParams params, List<String> monitors) {
        // Null params or a null list returns that same list. Otherwise a new list keeps the order
        // and drops null or empty URLs.
        if (params == null || monitors == null) {
            return monitors;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < monitors.size(); i++) {
            String url = monitors.get(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            list.add(replaceParams(url, params));
        }
        return list;
    }

    public final String replaceParams(String url, AdParams params) {
        String extParam = null;
        try {
            Uri uri = Uri.parse(url);
            extParam = uri.getQueryParameter(KEY_S);
        } catch (Exception e) {
        }
        // A URL that fails to parse, or that lacks the JSON parameter, is returned as is.
        if (TextUtils.isEmpty(extParam)) {
            return url;
        }
        Map<String, String> map = null;
        try {
            map = new Gson().fromJson(extParam, new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());
        } catch (Exception e) {

        }
        // Malformed JSON also leaves the URL unchanged.
        if (map == null) {
            return url;
        }
        Map<String, String> newMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            String originValue = entry.getValue();
            // Entries with an empty key or value are dropped from the rewritten parameter.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(originValue)) {
                continue;
            }
            int value = -999;
            // The first matching check wins, so a value such as {WIDTH}{HEIGHT} becomes the width
            // alone. The whole value is replaced by the number, not just the placeholder text.
            if (originValue.contains(KEY_W)) {
                value = DisplayUtils.pxToDp(context, params.viewWidth);
            } else if (originValue.contains(KEY_H)) {
                value = DisplayUtils.pxToDp(context, params.viewHeight);
            } else if (originValue.contains("")) {
                value = DisplayUtils.pxToDp(context, params.upX);
            } else if (originValue.contains("")) {
                value = DisplayUtils.pxToDp(context, params.upY);
            } else if (originValue.contains(KEY_DOWN_X)) {
                value = DisplayUtils.pxToDp(context, params.downX);
            } else if (originValue.contains(KEY_DOWN_Y)) {
                value = DisplayUtils.pxToDp(context, params.downY);
            } else if (originValue.contains("")) {
                value = DisplayUtils.pxToDp(context, params.moveX);
            } else if (originValue.contains("")) {
                value = DisplayUtils.pxToDp(context, params.moveY);
            }
            newMap.put(key, String.valueOf(value));
        }
        String jsonParam = "";
        try {
            // The rewritten map is serialized to JSON and URL-encoded before UrlUtils adds it to
            // the URL. LinkedHashMap keeps the original key order.
            jsonParam = URLEncoder.encode(GsonHolder.getGson().toJson(newMap), "UTF-8");
        } catch (Exception e) {
        }
        return UrlUtils.appendParam(url, KEY_U, jsonParam);
    }

}
