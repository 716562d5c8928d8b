package com.miui.zeus.mimo.sdk.server.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * One HTTP request to an ad API: url, method, headers and form parameters.
 */
public class HttpRequest {
    public enum Method {
        GET, POST
    }

    private final String url;
    private final String tag;
    /**
     * GET unless setMethod changes it before the request is sent.
     */
    private Method method = Method.GET;
    /**
     * Headers and params keep their order and allow repeated names: a second add with the same
     * name is appended and does not replace the first.
     */
    private final List<NameValuePair> headers = new ArrayList<>();
    private final List<NameValuePair> params = new ArrayList<>();

    public HttpRequest(String url, String tag) {
        this.url = url;
        this.tag = tag;
    }

    /** A request to this url, or null when there is no url. */
    public static HttpRequest create(String url, String tag) {
        // An empty url also gives null, so callers must check the result before use.
        return url == null || url.isEmpty() ? null : new HttpRequest(url, tag);
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    /** Adds a header. */
    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    /** Adds a form parameter. */
    public void addParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    /** The url, also signed with the request. */
    public String getUrl() {
        return url;
    }

    /**
     * The live list is returned, so changes made through it alter this request.
     */
    public List<NameValuePair> getHeaders() {
        return headers;
    }

    /** The method name, signed with the request. */
    public String getMethodName() {
        return method.name();
    }

    public Method getMethod() {
        return method;
    }

    /**
     * The live list is returned, so changes made through it alter this request.
     */
    public List<NameValuePair> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return tag + " " + method + " " + url + " " + params;
    }
}
