/*
 * Base for one API call: performRequest stores the app credentials, asks the subclass for a
 * request, adds a random nonce, signs the request, sends it through an HttpClient and maps the
 * body to an ApiResult. Subclasses supply buildRequest, parseResponse and getServiceName. The
 * credentials are kept in fields between the steps, so one instance used from two threads at once
 * can mix them. Any exception on the way becomes an EXCEPTION error instead of escaping.
 */
package app.net.http;

import android.content.Context;
import android.text.TextUtils;

import app.ad.layout.IoUtils;
import app.ad.layout.Logger2;
import app.ad.layout.NonceGenerator;
import app.ad.layout.RequestSigner;

import com.miui.zeus.mimo.sdk.server.http.Error;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import org.json.JSONObject;

public abstract class ApiRequest<T extends ApiResponse> {

    public final String url;
    public String appKey;
    public String appToken;

    /**
     * An empty or null url is rejected here, so url is never empty afterwards.
     */
    public ApiRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be null");
        }
        this.url = url;
    }

    public abstract HttpRequest buildRequest();

    public abstract T parseResponse(String str);

    public void onResponse(HttpResponse httpResponse, long responseTime) {
    }

    public abstract String getServiceName();

    public final ApiResult<T> execute(Context context, String appKey, String appToken) {
        return executeWithParams(context, appKey, appToken, null);
    }

    public final ApiResult<T> executeWithParams(Context context, String appKey, String appToken, JSONObject jsonObject) {
        // Always uses a new HttpUrlClient; call performRequest directly to supply a different
        // client.
        return performRequest(new HttpUrlClient(), context, appKey, appToken);
    }

    public final ApiResult<T> performRequest(HttpClient httpClient, Context context, String appKey, String appToken) {
        ApiResult<T> result;
        try {
            this.appKey = appKey;
            this.appToken = appToken;

            // The nonce must be added before sign, because the signature is computed over the
            // params list, which then already holds the nonce; appKey is also added inside sign
            // before the signature is computed.
            HttpRequest request = buildRequest();
            request = addNonce(request);
            sign(request);

            Logger2.info(getLogTag(), "HttpRequest: " + request.toString());

            // The time passed to onResponse is taken before the request is sent, not after the
            // response arrives.
            long requestStartTime = System.currentTimeMillis();
            HttpResponse httpResponse = httpClient.execute(request);
            onResponse(httpResponse, requestStartTime);

            // If the client returned null (HttpUrlClient does so on any exception), handleResponse
            // yields NULL_RESPONSE.
            result = handleResponse(httpResponse);
        } catch (Exception e) {
            Logger2.error(getLogTag(), "request exception", e);
            result = ApiResult.error(Error.EXCEPTION);
        }
        return result;
    }

    public final String getLogTag() {
        return getServiceName() + "@SV";
    }

    public final String generateNonce() {
        return NonceGenerator.generate();
    }

    public final HttpRequest addNonce(HttpRequest request) {
        if (null != request) {
            request.addParam("nonce", generateNonce());
        }
        return request;
    }

    public final void sign(HttpRequest request) {
        if (null == request) {
            Logger2.warn(getLogTag(), "HttpRequest is null, skip sign");
        } else {
            // Signing is skipped, not failed, when either credential is empty; the request then
            // goes out with only the nonce added.
            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appToken)) {
                request.addParam("appKey", appKey);
                String signature = RequestSigner.sign(request.getMethodName(), request.getUrl(), request.getParams(), appToken);
                request.addParam("sign", signature);
            } else {
                Logger2.warn(getLogTag(), "No appKey or appToken, maybe need one");
            }
        }
    }

    public final String readResponseBody(HttpResponse httpResponse) {
        String str;
        if (null == httpResponse || null == httpResponse.getContent()) {
            str = null;
        } else {
            // The whole stream is read into memory and decoded with the platform default charset
            // before it is logged.
            byte[] content = IoUtils.readAll(httpResponse.getContent());
            if (null != content) {
                str = new String(content);
                Logger2.info(getLogTag(), String.format("HttpResponse: %s", str));
            } else {
                str = null;
            }
        }
        return str;
    }

    public final ApiResult<T> handleResponse(HttpResponse httpResponse) {
        ApiResult<T> result;
        String body = readResponseBody(httpResponse);
        // The checks run in order: empty body, unparsable body, server-reported failure, missing
        // content. Only a response that passes all four is a success, and the server and
        // no-content errors still carry the parsed response so callers can read its message.
        if (TextUtils.isEmpty(body)) {
            Logger2.warn(getLogTag(), "response null");
            result = ApiResult.error(Error.NULL_RESPONSE);
        } else {
            T response = parseResponse(body);
            if (null == response) {
                Logger2.warn(getLogTag(), "response invalid");
                result = ApiResult.error(Error.INVALID_RESPONSE);
            } else if (!response.isSuccess()) {
                Logger2.warn(getLogTag(), "response error, message: " + response.getMessage());
                result = ApiResult.error(response, Error.SERVER);
            } else if (!response.hasContent()) {
                Logger2.warn(getLogTag(), "response no content");
                result = ApiResult.error(response, Error.NO_CONTENT);
            } else {
                result = ApiResult.success(response);
            }
        }
        return result;
    }

}
