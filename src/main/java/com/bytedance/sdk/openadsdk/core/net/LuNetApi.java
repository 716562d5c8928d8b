/*
 * Both loaders fetch on the background pool through get, which turns every failure into null; null
 * leads to onFail, and otherwise the callback gets the parsed result on that pool thread. loadAds
 * builds its URL on the caller's thread and passes the request time into the parsed response.
 * loadTemplate stores the template in TemplateCache under its id and version before its callback
 * runs, so the callback can already read it from there.
 */
package com.bytedance.sdk.openadsdk.core.net;

import android.net.Uri;

import com.bytedance.sdk.openadsdk.core.ugeno.TemplateCache;
import com.bytedance.sdk.openadsdk.core.ugeno.adlist.AdListResponse;
import com.bytedance.sdk.openadsdk.core.ugeno.adlist.TemplateModel;
import com.bytedance.sdk.openadsdk.core.ugeno.click.ClickInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.ad.layout.IoUtils;
import app.ad.layout.Logger2;
import app.ad.layout.ThreadPools;

/**
 * The server of the ad-list page: the ad list of a click (GET {server}/lu/ads with the click's
 * fields and the paging offset) and the page's template (GET its URL; kept in TemplateCache). The
 * server's address is the setting (JVM system property) bytedance.lu.server. Requests run on the
 * background pool and the callbacks come on it; an answer that is not JSON fails.
 */
public final class LuNetApi {
    /**
     * The property is read on each loadAds call, so changing it affects the next request;
     * loadTemplate does not read it.
     */
    public static final String SERVER_SETTING = "bytedance.lu.server";
    private static final String DEFAULT_SERVER = "http://lu.bytedance.example";

    private LuNetApi() {
    }

    public static void loadAds(ClickInfo click, String searchId, AdListCallback callback) {
        // Each click field and the search id become one query parameter, encoded by the builder;
        // offset is the paging position, so an offset of 20 is sent as offset=20.
        String url = Uri.parse(System.getProperty(SERVER_SETTING, DEFAULT_SERVER) + "/lu/ads").buildUpon()
                .appendQueryParameter("adid", click.adId)
                .appendQueryParameter("clickid", click.clickId)
                .appendQueryParameter("creativetype", click.creativeType)
                .appendQueryParameter("extra", click.extra)
                .appendQueryParameter("keyword", click.keyword)
                .appendQueryParameter("source", click.source)
                .appendQueryParameter("extra_info", click.extraInfo)
                .appendQueryParameter("search_id", searchId)
                .appendQueryParameter("offset", String.valueOf(click.offset))
                .build().toString();
        ThreadPools.backgroundExecutor.execute(() -> {
            // The time is taken on the pool thread just before the fetch, so any time spent
            // waiting in the queue is not counted.
            long requestTime = System.currentTimeMillis();
            JSONObject json = get(url);
            if (json == null) {
                callback.onFail();
            } else {
                callback.onSuccess(AdListResponse.parse(json, requestTime));
            }
        });
    }

    public static void loadTemplate(TemplateModel template, TemplateCallback callback) {
        ThreadPools.backgroundExecutor.execute(() -> {
            JSONObject json = get(template.getTemplateUrl());
            if (json == null) {
                callback.onFail();
            } else {
                TemplateCache.getInstance().put(template.getTemplateId(), template.getVersion(), json);
                callback.onSuccess(json);
            }
        });
    }

    private static JSONObject get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200, such as 204 or 500, leaves body null, and the load
                // fails just as it would on a network error.
                byte[] body = connection.getResponseCode() == HttpURLConnection.HTTP_OK
                        ? IoUtils.readAll(connection.getInputStream()) : null;
                return body == null ? null : new JSONObject(new String(body, StandardCharsets.UTF_8));
            } finally {
                // Runs whether reading or parsing succeeded or threw, so the connection is
                // released in every case.
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            // Both I/O and JSON failures are logged with the URL and then reported as null.
            Logger2.warn("LuNetApi", url, e);
            return null;
        }
    }

    public interface AdListCallback {
        void onFail();

        void onSuccess(AdListResponse response);
    }

    public interface TemplateCallback {
        void onFail();

        void onSuccess(JSONObject template);
    }
}
