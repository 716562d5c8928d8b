/*
 * Sends one ad request per call and delivers the outcome to that request's listener. request moves
 * the work onto a background executor and builds a second task bound to the request there, so the
 * URL carries the request's upId. That task's execute uses buildRequest and parseResponse to send
 * the POST and read the JSON. A successful result passes the parsed ads on; any other result is
 * logged and reported as error 2001.
 */
package app.ad.fetch;

import com.google.gson.JsonParseException;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.ad.fetch.model.AdRequest;
import app.ad.layout.AppContext;
import app.ad.layout.Logger2;
import app.ad.layout.ThreadPools;
import app.ad.layout.error.AdError2;
import app.net.http.ApiRequest;
import app.net.http.ApiResult;

/**
 * Asks the ad server for the ads of one placement: a form POST to {server}/v1/ad/{upId}, where
 * the server comes from the system property mimo.ad.server. The answer reaches the request's
 * listener on a background thread.
 */
public class AdRequestTask extends ApiRequest<AdListResponse> {
    public static final String SERVER_PROPERTY = "mimo.ad.server";
    private static final String DEFAULT_SERVER = "http://ad.mimo.example";
    private final AdRequest adRequest;

    /**
     * A task made this way carries no request, and its URL ends in /v1/ad/. Only request should be
     * called on it, since buildRequest needs an AdRequest.
     */
    public AdRequestTask() {
        this(null);
    }

    private AdRequestTask(AdRequest adRequest) {
        // The server is read from the system property each time a task is made, with a default as
        // fallback; with upId abc the URL is {server}/v1/ad/abc.
        super(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + "/v1/ad/"
                + (adRequest == null ? "" : adRequest.upId));
        this.adRequest = adRequest;
    }

    public void request(final AdRequest request) {
        ThreadPools.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The listener is called right here, on the executor's thread and not on the UI
                // thread.
                ApiResult<AdListResponse> result = new AdRequestTask(request).execute(AppContext.getContext(), null, null);
                if (result.isSuccess()) {
                    request.listener.onSuccess(result.response.adInfos);
                } else {
                    Logger2.warn(getServiceName(), "request failed: ", result.error);
                    // Every failure reaches the listener as the same error 2001, and the cause
                    // appears only in the log.
                    request.listener.onFailure(new AdError2(MimoAdError.ERROR_2001));
                }
            }
        });
    }

    @Override
    public HttpRequest buildRequest() {
        HttpRequest request = HttpRequest.create(url, getServiceName());
        request.setMethod(HttpRequest.Method.POST);
        request.addParam("upId", adRequest.upId);
        request.addParam("adType", String.valueOf(adRequest.adType));
        request.addParam("offset", adRequest.offset);
        return request;
    }

    @Override
    public AdListResponse parseResponse(String json) {
        try {
            return GsonHolder.getGson().fromJson(json, AdListResponse.class);
        } catch (JsonParseException e) {
            Logger2.error(getServiceName(), "bad response", e);
            return null;
        }
    }

    @Override
    public String getServiceName() {
        return "AdRequestTask";
    }
}
