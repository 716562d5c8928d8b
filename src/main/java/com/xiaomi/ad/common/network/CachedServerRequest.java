package com.xiaomi.ad.common.network;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.ad.layout.IoUtils;
import app.ad.layout.Logger2;
import app.net.http.HttpResponse;
import app.net.http.HttpUrlClient;

/**
 * A server call whose answer is cached for a while: subclasses build the request and parse the
 * answer; {@link #fetch(Context, int)} sends it unless the last answer is younger than the interval.
 */
public abstract class CachedServerRequest<T> {
    public final String url;
    /**
     * Each fetch sets this before buildRequest runs, so subclasses may read it there.
     */
    public Context context;
    /** The last answer parsed. */
    public T result;
    /**
     * 0 means never fetched. Only a non-null parsed answer sets it, so a failed call can be
     * retried at once.
     */
    private long lastFetchTime;

    public CachedServerRequest(String url) {
        this.url = url;
    }

    public abstract HttpRequest buildRequest() throws Exception;

    public abstract T parseResponse(String json);

    public abstract String getTag();

    /** Adds a form parameter. */
    public void addParam(HttpRequest request, String key, String value) {
        request.addParam(key, value);
    }

    /** The parsed answer; null when the last one is still fresh or the call failed. */
    public T fetch(Context context, int cacheInterval) {
        this.context = context;
        long now = System.currentTimeMillis();
        // Example: with an interval of 60000 and a last fetch at t, a call at t+30000 returns null
        // without a request, and a call at t+60000 sends one.
        if (lastFetchTime != 0 && now - lastFetchTime < cacheInterval) {
            return null;
        }
        try {
            HttpRequest request = buildRequest();
            // A null request from buildRequest counts as no answer.
            HttpResponse response = request == null ? null : new HttpUrlClient().execute(request);
            if (response == null || response.getContent() == null) {
                Logger2.warn(getTag(), "no answer from ", url);
                return null;
            }
            // The body is read whole and decoded as UTF-8, whatever the response declares.
            T parsed = parseResponse(new String(IoUtils.readAll(response.getContent()), "UTF-8"));
            if (parsed != null) {
                lastFetchTime = now;
                result = parsed;
            }
            // A null parse leaves result and lastFetchTime untouched.
            return parsed;
        } catch (Exception e) {
            Logger2.error(getTag(), "request failed", e);
            return null;
        }
    }
}
