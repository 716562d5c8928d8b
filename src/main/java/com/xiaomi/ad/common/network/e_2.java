package com.xiaomi.ad.common.network;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.ad.layout.IoUtils;
import app.ad.layout.Logger2;
import app.net.http.HttpResponse;
import app.net.http.HttpUrlClient;

/**
 * A server call whose answer is cached for a while: subclasses build the request and parse the
 * answer; {@link #a(Context, int)} sends it unless the last answer is younger than the interval.
 */
public abstract class e_2<T> {
    public final String a;
    public Context b;
    /** The last answer parsed. */
    public T d;
    private long lastFetchTime;

    public e_2(String url) {
        a = url;
    }

    public abstract HttpRequest a() throws Exception;

    public abstract T a(String json);

    public abstract String c();

    /** Adds a form parameter. */
    public void a(HttpRequest request, String key, String value) {
        request.addParam(key, value);
    }

    /** The parsed answer; null when the last one is still fresh or the call failed. */
    public T a(Context context, int cacheInterval) {
        b = context;
        long now = System.currentTimeMillis();
        if (lastFetchTime != 0 && now - lastFetchTime < cacheInterval) {
            return null;
        }
        try {
            HttpRequest request = a();
            HttpResponse response = request == null ? null : new HttpUrlClient().execute(request);
            if (response == null || response.getContent() == null) {
                Logger2.warn(c(), "no answer from ", a);
                return null;
            }
            T result = a(new String(IoUtils.readAll(response.getContent()), "UTF-8"));
            if (result != null) {
                lastFetchTime = now;
                d = result;
            }
            return result;
        } catch (Exception e) {
            Logger2.error(c(), "request failed", e);
            return null;
        }
    }
}
