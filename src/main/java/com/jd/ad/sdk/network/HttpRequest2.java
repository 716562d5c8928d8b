/*
 * Holds an immutable HTTP request copied from a Builder and runs it in one of two ways. The queued
 * path validates the url, wraps the request in a RequestRunnable and hands it to an executor. That
 * runnable reports back through an inner callback, which forwards to the user's RequestCallback or
 * closes an unclaimed response. The sync path marks the request as started and returns the result
 * of a ResponseLoader on the calling thread. Builder.execute chooses between the IO pool and the
 * sync path by its async flag.
 */
package com.jd.ad.sdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.executor.ExecutorPools;
import app.ad.layout.IoUtils;

import java.util.concurrent.ThreadPoolExecutor;

public class HttpRequest2 {

    public final HttpRequest2.HttpMethod method;
    public final Headers headers;
    public final int connectTimeout;
    public final int readTimeout;
    public final String url;
    public final CachePolicy cachePolicy;
    public final boolean followRedirects;
    public final boolean debug;
    public final Object tag;
    public final HttpRequest2.RequestCallback callback;
    public final RequestBody body;
    public boolean started;
    public Context context;


    /**
     * Copies every builder field once, so later changes to the builder do not reach this request.
     * The Headers, body, tag and callback objects are still shared by reference.
     */
    public HttpRequest2(HttpRequest2.Builder builder) {
        this.method = HttpRequest2.Builder.getMethod(builder);
        this.headers = HttpRequest2.Builder.getHeaders(builder);

        this.connectTimeout = HttpRequest2.Builder.getConnectTimeout(builder);
        this.readTimeout = HttpRequest2.Builder.getReadTimeout(builder);

        this.url = HttpRequest2.Builder.getUrl(builder);

        this.cachePolicy = HttpRequest2.Builder.getCachePolicy(builder);

        this.followRedirects = HttpRequest2.Builder.isFollowRedirects(builder);

        this.debug = HttpRequest2.Builder.isDebug(builder);

        this.callback = HttpRequest2.Builder.getCallback(builder);
        this.tag = HttpRequest2.Builder.getTag(builder);
        this.body = builder.body;
    }

    public static HttpRequest2.RequestCallback getCallback(HttpRequest2 request) {
        return request.callback;
    }

    /**
     * Used by the Builder's enqueue methods, and the url check in submitTo runs on the caller's
     * thread before anything is queued.
     */
    public static void execute(HttpRequest2 request, ThreadPoolExecutor executor) {
        request.submitTo(executor);
    }

    private void submitTo(ThreadPoolExecutor executor) {
        // TextUtils.isEmpty covers both a null and an empty url. The exception is thrown to the
        // caller, so no task is queued and the callback hears nothing.
        if (TextUtils.isEmpty(this.url)) {
            throw new IllegalArgumentException("url is null");
        } else {
            RequestRunnable task = new RequestRunnable(this);
            final HttpRequest2 request = this;
            // RequestRunnable reports to this wrapper, and the wrapper reads the request's
            // callback only at delivery time.
            task.setCallback(new RequestRunnable.Callback() {
                @Override
                public void onError(int code, String reason) {
                    // With no callback set, errors are dropped.
                    if (HttpRequest2.getCallback(request) != null) {
                        HttpRequest2.getCallback(request).onError(code, reason);
                    }

                }

                @Override
                public void onResponse(HttpResponse response) {
                    if (HttpRequest2.getCallback(request) != null) {
                        HttpRequest2.getCallback(request).onResponse(response);
                    } else {
                        // With no callback, nothing else would close the response, so it is closed
                        // here.
                        IoUtils.closeQuietly(response);
                    }
                }
            });
            // The request runs on an executor thread, so callbacks arrive there and not on the
            // thread that enqueued it.
            executor.execute(task);
        }
    }

    /**
     * A null callback turns the error into an IllegalArgumentException whose message is the
     * reason; otherwise the code and reason are forwarded.
     */
    private void notifyError(HttpRequest2.RequestCallback callbackTemp, int code, String reason) {
        if (callbackTemp == null) {
            throw new IllegalArgumentException(reason);
        } else {
            callbackTemp.onError(code, reason);
        }
    }

    public static HttpResponse executeSync(HttpRequest2 request) {
        return request.performSync();
    }

    /**
     * Runs on the calling thread; started is set first, so isAsync() reports false for sync calls.
     */
    private HttpResponse performSync() {
        this.started = true;
        // A new ResponseLoader is made for each call, and its load() result is returned as is.
        ResponseLoader loader = new ResponseLoader(this);
        return loader.load();
    }

    public static HttpRequest2.Builder builder() {
        return new HttpRequest2.Builder();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Headers getHeaders() {
        return headers;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    public Object getTag() {
        return tag;
    }

    public HttpRequest2.HttpMethod getMethod() {
        return method;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public String getUrl() {
        return url;
    }

    public RequestBody getBody() {
        return body;
    }

    /**
     * False once performSync has run; a queued request is async with or without a callback.
     */
    public boolean isAsync() {
        return !this.started;
    }

    public static enum HttpMethod {
        GET("GET"),
        POST("POST");

        /**
         * Lists the constants in declaration order.
         */
        public static final HttpRequest2.HttpMethod[] VALUES = new HttpRequest2.HttpMethod[]{GET, POST};
        public final String value;

        private HttpMethod(String method) {
            this.value = method;
        }

        /**
         * Returns the wire name, which HttpConnector passes to setRequestMethod.
         */
        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * On the queued path the callback owns the response, since the response is only closed for it
     * when no callback is set.
     */
    public interface RequestCallback {
        void onResponse(HttpResponse response);

        void onError(int code, String reason);
    }

    /**
     * Fields start at Java defaults: method null, timeouts 0, and followRedirects, debug and async
     * false. Anything not set explicitly keeps those values.
     */
    public static class Builder {
        public HttpRequest2.HttpMethod method;
        public String url;
        public Object tag;
        public int connectTimeout;
        public int readTimeout;
        public boolean debug;
        public Headers headers;
        public CachePolicy cachePolicy;
        public boolean followRedirects;
        public HttpRequest2.RequestCallback callback;
        public RequestBody body;
        public boolean async;

        /**
         * The HttpRequest2 constructor uses these static accessors to copy the fields.
         */
        public static int getConnectTimeout(HttpRequest2.Builder builder) {
            return builder.connectTimeout;
        }

        public static Headers getHeaders(HttpRequest2.Builder builder) {
            return builder.headers;
        }

        public static int getReadTimeout(HttpRequest2.Builder builder) {
            return builder.readTimeout;
        }

        public static CachePolicy getCachePolicy(HttpRequest2.Builder builder) {
            return builder.cachePolicy;
        }

        public static Object getTag(HttpRequest2.Builder builder) {
            return builder.tag;
        }

        public static HttpRequest2.HttpMethod getMethod(HttpRequest2.Builder builder) {
            return builder.method;
        }

        public static boolean isDebug(HttpRequest2.Builder builder) {
            return builder.debug;
        }

        public static String getUrl(HttpRequest2.Builder builder) {
            return builder.url;
        }

        public static HttpRequest2.RequestCallback getCallback(HttpRequest2.Builder builder) {
            return builder.callback;
        }

        public static boolean isFollowRedirects(HttpRequest2.Builder builder) {
            return builder.followRedirects;
        }

        /**
         * 设置网络请求超时时间
         *
         * @param connectTimeout 超时的毫秒简述，如果设置为0 则不超时
         * @return 建造者
         */
        public HttpRequest2.Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public HttpRequest2.Builder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        public HttpRequest2.Builder method(HttpRequest2.HttpMethod method) {
            this.method = method;
            return this;
        }

        /** A POST that sends this body. */
        public HttpRequest2.Builder method(RequestBody body) {
            return body(body);
        }

        public HttpRequest2.Builder body(RequestBody body) {
            // Setting a body forces POST. Calling method(GET) afterwards switches the method back
            // but keeps the body, so the last call wins.
            this.method = HttpRequest2.HttpMethod.POST;
            this.body = body;
            return this;
        }

        public HttpRequest2.Builder async(boolean async) {
            this.async = async;
            return this;
        }

        /** Sends the request: on the IO pool when async, else on this thread. */
        public void execute() {
            // With async set, the request goes to the IO pool and results reach the callback from
            // RequestRunnable, errors included through onError.
            if (async) {
                enqueueIo();
                return;
            }
            // The sync path reports only through onResponse, passing on the response exactly as
            // executeSync returned it.
            HttpResponse response = executeSync();
            if (callback != null) {
                callback.onResponse(response);
            }
        }

        public HttpRequest2.Builder callback(HttpRequest2.RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public HttpRequest2.Builder cachePolicy(CachePolicy cachePolicy) {
            this.cachePolicy = cachePolicy;
            return this;
        }

        public HttpRequest2.Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public HttpRequest2.Builder url(String url) {
            this.url = url;
            return this;
        }

        public HttpRequest2.Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each enqueue variant builds a fresh request from the current fields, so one builder can
         * be enqueued several times. The variants differ only in which ExecutorPools executor they
         * use.
         */
        public void enqueue() {
            HttpRequest2.execute(new HttpRequest2(this), ExecutorPools.defaultExecutor);
        }

        public void enqueueIo() {
            HttpRequest2.execute(new HttpRequest2(this), ExecutorPools.ioExecutor);
        }

        public void enqueueCpu() {
            HttpRequest2.execute(new HttpRequest2(this), ExecutorPools.cpuExecutor);
        }

        /**
         * Ignores both the async flag and the callback, and the caller gets the response directly.
         */
        public HttpResponse executeSync() {
            return HttpRequest2.executeSync(new HttpRequest2(this));
        }

        /**
         * 设置网络请求超时时间
         *
         * @param readTimeout 超时的毫秒简述
         *                    单位：毫秒， 如果设置为0 则不超时
         * @return 当前建造者
         */
        public HttpRequest2.Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * @param followRedirects 设置是否允许重定向
         * @return 当前建造者
         */
        public HttpRequest2.Builder followRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }
    }
}
