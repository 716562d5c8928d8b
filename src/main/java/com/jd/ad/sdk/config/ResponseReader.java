/*
 * Reads an HTTP response body as text or bytes only when the status is 200, and sends the SDK init
 * request whose outcome is delivered through a callback. Both readers return null for a null
 * response or any other status, so callers must check for null before use.
 */
package com.jd.ad.sdk.config;

import com.jd.ad.sdk.network.Headers;
import com.jd.ad.sdk.network.HttpRequest2;
import com.jd.ad.sdk.network.HttpResponse;
import com.jd.ad.sdk.network.RequestBody;
import com.jd.ad.sdk.network.RequestBuilder2;
import app.ad.layout.AppContext;
import com.jd.ad.sdk.util.HttpClientFactory;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ResponseReader {
    public static String readBody(HttpResponse response) throws IOException {
        String result = null;
        if (response != null && response.getCode() == HttpURLConnection.HTTP_OK) {
            try {
                result = response.getBody().string();
            } catch (IOException e) {
                throw new IOException(e);
            }
        }
        return result;
    }

    public static byte[] readBytes(HttpResponse response) {
        byte[] result = null;
        if (response != null && response.getCode() == HttpURLConnection.HTTP_OK) {
            try {
                result = response.getBody().bytes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void sendInitRequest(HttpRequest2.RequestCallback callback, String appId) throws Exception {
        String url = AppConfig.getInitUrl();
        Headers defaultHeaders = HttpClientFactory.createHeaders();
        // Sends params built from the app context and appId to AppConfig's init URL with default
        // headers; because it runs async with a callback set, the result goes to callback rather
        // than back to this method.
        HttpRequest2
                .builder()
                .url(url)
                .headers(defaultHeaders)
                .body(new RequestBody(RequestBuilder2.buildParams(AppContext.getContext(), appId)))
                .async(true)
                .callback(callback)
                .execute();
    }
}
