/*
 * Loads ads over HTTP for two kinds of caller: load reports to an AdLifecycle, and loadNativeAd
 * reports to a JadNativeAdCallback with a JadNativeAd built for the ad type. Both follow the same
 * path. They read the AdConfig and build the URL from the placement id, failing early if it is
 * empty. Otherwise they build the POST body, headers and timeouts, attach a callback, report the
 * load step and then enqueue the request. The callback checks the HTTP status, whether a body is
 * present, whether its text is non-empty and the parsed response code, in that order; each failure
 * produces a caller error plus EventReporter events, and success is handed to the caller on the
 * main thread.
 */
package com.jd.ad.sdk.template;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.bean.AdConfig;
import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.config.AppConfig;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.nativead.BigGraphicNativeAd;
import com.jd.ad.sdk.nativead.BootNativeAd;
import com.jd.ad.sdk.nativead.FeedNativeAd;
import com.jd.ad.sdk.nativead.LiveNativeAd;
import com.jd.ad.sdk.network.Headers;
import com.jd.ad.sdk.network.HttpRequest2;
import com.jd.ad.sdk.network.RequestBody;
import com.jd.ad.sdk.network.RequestBuilder2;
import com.jd.ad.sdk.network.HttpResponse;
import com.jd.ad.sdk.report.EventReporter;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.util.HttpClientFactory;
import app.ad.layout.AppContext;
import app.ad.layout.ThreadUtils;
import app.ad.layout.Logger2;
import com.jd.ad.sdk.util.JsonUtil;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadErrorBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no fields of its own, so each request's config, timing and callbacks live only in the
 * locals captured by its callback.
 */
public class NativeAdLoader implements AdLoader {
    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, on first
     * use, which in this class happens through getInstance.
     */
    public static class SingletonHolder {
        /**
         * Not final, so it can be reassigned from outside; getInstance returns whatever it holds
         * at that moment.
         */
        public static NativeAdLoader instance = new NativeAdLoader();
    }

    public static NativeAdLoader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Read afresh on each load call, and one request uses this single config object for both its
     * URL and its timeouts.
     */
    private AdConfig getConfig() {
        return AppConfig.getAdConfig();
    }

    /**
     * {"pid":pid, "adt":adType ordinal}
     */
    public String buildRequestBody(String slotId, SdkConfig.AdType adType) {
        // In this class it serves only as the payload of the URL failure report, never as the HTTP
        // body. Callers pass the placement id as slotId, so placement "p1" with an ad type of
        // ordinal 1 gives {"pid":"p1","adt":1}. The ordinal follows enum declaration order, so
        // reordering AdType changes adt.
        JSONObject object = new JSONObject();
        JsonUtil.putString(object, "pid", slotId);
        JsonUtil.putInt(object, "adt", adType.ordinal());
        return object.toString();
    }

    /**
     * Error code for an empty URL from RequestBuilder2.buildUrl, used by both load methods.
     */
    private int getUrlErrorCode() {
        return 20007;
    }

    /**
     * Error code for any exception that escapes request setup or dispatch in either load method.
     */
    private int getLoadErrorCode() {
        return 20067;
    }

    /**
     * 拉单
     */
    @Override
    public void load(final Context context,
                     final AdRequest adRequest,
                     final AdLifecycle lifecycle,
                     final SdkConfig.AdType adType) {
        // Stays empty unless a request is given, so the outer catch can still report a slot id
        // when adRequest is null.
        String slotId = "";
        if (adRequest != null) {
            slotId = adRequest.getSlotId();
        }
        try {
            // A null adRequest fails at getPlacementId below with a NullPointerException, which
            // ends in the outer catch with the load error code.
            final AdConfig config = getConfig();
            final String url = RequestBuilder2.buildUrl(config, adRequest.getPlacementId());
            // slotId is reassigned above, so it is not effectively final; this final copy is what
            // the anonymous callback captures.
            final String slotId2 = slotId;
            // An empty URL ends the load here: the lifecycle gets the error, a request-fail event
            // carries the pid/adt JSON, and no HTTP call or load event follows.
            if (TextUtils.isEmpty(url)) {
                lifecycle.onLoadError(
                    getUrlErrorCode(), "url is null"
                );
                EventReporter.report(slotId2, EventReporter.EVENT_REQUEST_FAIL, getUrlErrorCode(),
                        buildRequestBody(adRequest.getPlacementId(), adType));
            } else {
                // Uses the application context, so context must be non-null here; a failure while
                // building the body reaches the outer catch.
                final byte[] body = RequestBuilder2.buildBody(context.getApplicationContext(), adRequest, slotId2);
                RequestBody requestBody = new RequestBody(body);
                Headers headers = HttpClientFactory.createHeaders();
                // Start of the response timer; every duration reported by the callback is measured
                // from this point, after the body is built.
                final long startTime = System.currentTimeMillis();
                HttpRequest2.Builder request = HttpRequest2.builder();
                request.url(url);
                request.method(requestBody);
                request.headers(headers);
                // The single config timeout, cast to int, bounds both connecting and reading.
                request.connectTimeout((int) config.getTimeout());
                request.readTimeout((int) config.getTimeout());
                // The callback is attached before enqueueIo below, and it captures only final
                // locals: slotId2, startTime, adRequest, lifecycle and adType.
                HttpRequest2.Builder call = request.callback(new HttpRequest2.RequestCallback() {
                        @Override
                        public void onError(int code, String msg) {
                            // On a transport failure the caller hears first; then the elapsed time
                            // and the error are each reported with the same code.
                            lifecycle.onLoadError(code, msg);
                            long endTime = System.currentTimeMillis();
                            EventReporter.reportWithSen(
                                slotId2,
                                EventReporter.EVENT_RESPONSE_TIME,
                                code,
                                ((endTime - startTime) + ""),
                                adRequest.getSen());
                            EventReporter.reportWithSen(slotId2, EventReporter.EVENT_ERROR, code, msg, adRequest.getSen());
                        }

                        @Override
                        public void onResponse(HttpResponse result) {
                            long endTime = System.currentTimeMillis();
                            long diffTime = endTime - startTime;
                            // The first failing check decides the error, and only the last branch
                            // reaches success.
                            try {
                                if (result.getCode() != HttpURLConnection.HTTP_OK) {
                                    // The lifecycle is told before the error body is read, so if
                                    // readString throws, the IOException catch below calls
                                    // onLoadError a second time with 20064.
                                    lifecycle.onLoadError(
                                        result.getCode(), "error code: " + result.getCode()
                                    );
                                    String respData = "";
                                    if (result.getBody() != null) {
                                        respData = result.getBody().readString();
                                    }
                                    int errorCode = result.getCode();
                                    EventReporter.reportWithSen(slotId2, EventReporter.EVENT_ERROR, errorCode, respData, adRequest.getSen());
                                    EventReporter.reportWithSen(slotId2, EventReporter.EVENT_RESPONSE_TIME, errorCode, (diffTime + ""), adRequest.getSen());
                                } else if (result.getBody() == null) {
                                    // The empty-body and empty-text branches report only an error
                                    // event, with no response-time event.
                                    lifecycle.onLoadError(
                                        20062, "gw response body is null"
                                    );
                                    EventReporter.reportWithSen(slotId2, EventReporter.EVENT_ERROR, 20062, "gw response body is null", adRequest.getSen());
                                } else {
                                    String jsonData = result.getBody().readString();
                                    if (TextUtils.isEmpty(jsonData)) {
                                        lifecycle.onLoadError(
                                            20063, "gw response data is null"
                                        );
                                        EventReporter.reportWithSen(slotId2, EventReporter.EVENT_ERROR, 20063, "gw response data is null", adRequest.getSen());
                                    } else {
                                        // The response time is reported with the parsed code, zero
                                        // included, before that code decides between error and
                                        // success.
                                        final AdResponse adResponse = AdResponse.parse(jsonData);
                                        EventReporter.reportWithSen(slotId2, EventReporter.EVENT_RESPONSE_TIME, adResponse.getCode(), (diffTime + ""), adRequest.getSen());
                                        if (adResponse.getCode() != 0) {
                                            lifecycle.onLoadError(
                                                adResponse.getCode(), adResponse.getMessage()
                                            );
                                            EventReporter.reportWithSen(slotId2, EventReporter.EVENT_ERROR, adResponse.getCode(), adResponse.getMessage(), adRequest.getSen());
                                        } else {
                                            // The success time is stamped before the result is
                                            // posted, so the step-1 timed report measures from the
                                            // request's load time to this moment: a load time of
                                            // 1000 and success at 1800 give 800.
                                            adRequest.setLoadSucTime(System.currentTimeMillis());
                                            long loadSucTime = adRequest.getLoadSucTime();
                                            long loadTime = adRequest.getLoadTime();
                                            reportLoadEventTimed(slotId2, adRequest.getPlacementId(), adType, adRequest.getSen(), 1,
                                                    loadSucTime - loadTime);
                                            // Only success moves to the main thread; every error
                                            // path in this callback calls onLoadError on whatever
                                            // thread runs the callback.
                                            ThreadUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lifecycle.onAdLoaded(adResponse, adRequest);
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A JSONException raised while reading or parsing becomes 20065
                                // for the caller, while the timing event uses -900 instead of an
                                // HTTP or server code.
                                lifecycle.onLoadError(
                                    20065, e.getMessage()
                                );
                                EventReporter.reportWithSen(slotId2, EventReporter.EVENT_RESPONSE_TIME, -900, (diffTime + ""), adRequest.getSen());
                                EventReporter.reportWithSen(slotId2, EventReporter.EVENT_ERROR, 20065, e.getMessage(), adRequest.getSen());
                            } catch (IOException e) {
                                // An IOException, such as one from readString, becomes 20064,
                                // again with -900 as the timing code.
                                lifecycle.onLoadError(
                                    20064, e.getMessage()
                                );
                                EventReporter.reportWithSen(slotId2, EventReporter.EVENT_RESPONSE_TIME, -900, (diffTime + ""), adRequest.getSen());
                                EventReporter.reportWithSen(slotId2, EventReporter.EVENT_ERROR, 20064, e.getMessage(), adRequest.getSen());
                            } catch (Exception e) {
                                // Any other exception becomes 20056, which here is also the timing
                                // event's code; that includes one thrown by the lifecycle's own
                                // onLoadError inside the try.
                                lifecycle.onLoadError(
                                    20056, e.getMessage()
                                );
                                EventReporter.reportWithSen(slotId2, EventReporter.EVENT_RESPONSE_TIME, 20056, (diffTime + ""), adRequest.getSen());
                                EventReporter.reportWithSen(slotId2, EventReporter.EVENT_ERROR, 20056, e.getMessage(), adRequest.getSen());
                            }
                        }
                    });
                // Taken after the callback is attached but before dispatch, so the step-1 load
                // event spans from the request's load time to now: 1000 and 1120 give 120.
                long ntstime = System.currentTimeMillis();
                long loadTime = adRequest.getLoadTime();
                // The request's own getAdType is passed straight through here, and height and
                // width are cast to int.
                reportLoadEvent(slotId2, adRequest.getPlacementId(), adRequest.getAdType(), adRequest.getSen(), (int) adRequest.getHeight(), (int) adRequest.getWidth(), 1,
                        ntstime - loadTime);
                // Dispatch comes last, so the load event above is reported before any callback for
                // this request can run.
                call.enqueueIo();
            }
        } catch (Exception e) {
            // Reports through report without sen, since the request may be absent, and with
            // slotId, which may be empty.
            lifecycle.onLoadError(
                getLoadErrorCode(), e.getMessage()
            );
            EventReporter.report(slotId, EventReporter.EVENT_ERROR, getLoadErrorCode(), e.getMessage());
        }
    }


    /**
     * 原生拉单
     */
    @Override
    public void loadNativeAd(final Context context,
                             final JadNativeSlot adSlot,
                             final JadNativeAdCallback listener,
                             final String slotId,
                             SdkConfig.AdType adType) {
        // Same pipeline as load, but each failure goes to nativeAdDidFail with a null ad and a
        // JadErrorBuilder error, and success delivers a JadNativeAd built from the response.
        try {
            // As in load, a null adSlot fails at getPlacementId, ending in the outer catch.
            // A null context falls back to the holder's application context, so only this method
            // tolerates a null context; load dereferences it directly.
            Context appContext = context != null ? context.getApplicationContext() : AppContext.getContext();

            final AdConfig config = getConfig();
            final String url = RequestBuilder2.buildUrl(config, adSlot.getPlacementId());
            // An empty URL fails here with the URL error code, and the request-fail event carries
            // the placement-id JSON; nothing is sent.
            if (TextUtils.isEmpty(url)) {
                listener.nativeAdDidFail(
                    null,
                    JadErrorBuilder.buildError(
                            getUrlErrorCode(), "url is null"
                    )
                );
                EventReporter.report(slotId, EventReporter.EVENT_REQUEST_FAIL, getUrlErrorCode(),
                        buildRequestBody(adSlot.getPlacementId(), adType));
            } else {
                // Unlike load, the body comes from buildNativeBody with the slotId parameter
                // rather than a value read from the slot.
                final byte[] body = RequestBuilder2.buildNativeBody(appContext, adSlot, slotId);
                final long startTime = System.currentTimeMillis();
                RequestBody requestBody = new RequestBody(body);
                Headers headers = HttpClientFactory.createHeaders();
                HttpRequest2.Builder request = HttpRequest2.builder();
                request.url(url);
                request.method(requestBody);
                request.headers(headers);
                request.connectTimeout((int) config.getTimeout());
                request.readTimeout((int) config.getTimeout());
                HttpRequest2.Builder call = request.callback(new HttpRequest2.RequestCallback() {
                        @Override
                        public void onError(int code, String msg) {
                            // The caller is told before the elapsed time and error are reported,
                            // with the same code on both events.
                            listener.nativeAdDidFail(
                                null,
                                JadErrorBuilder.buildError(
                                    code, msg
                                )
                            );
                            long endTime = System.currentTimeMillis();
                            EventReporter.reportWithSen(
                                slotId,
                                EventReporter.EVENT_RESPONSE_TIME,
                                code,
                                ((endTime - startTime) + ""), adSlot.getSen());
                            EventReporter.reportWithSen(slotId, EventReporter.EVENT_ERROR, code, msg, adSlot.getSen());
                        }

                        @Override
                        public void onResponse(HttpResponse result) {
                            long endTime = System.currentTimeMillis();
                            long diffTime = endTime - startTime;
                            try {
                                if (result.getCode() != HttpURLConnection.HTTP_OK) {
                                    // For a non-200 status, the request is also logged as a curl
                                    // command built from the URL and the body, decoded with new
                                    // String and therefore with the platform default charset.
                                    listener.nativeAdDidFail(
                                        null,
                                        JadErrorBuilder.buildError(
                                            result.getCode(), "error code: " + result.getCode()
                                        )
                                    );
                                    if (body != null) {
                                        String bodyStr = new String(body);
                                        Logger2.debug("curl -v -H 'content-type:application/x-www-form-urlencoded' '" + url + "' -X POST -d '" + bodyStr + "'");
                                    }
                                    String respData = "";
                                    if (result.getBody() != null) {
                                        respData = result.getBody().readString();
                                    }
                                    int errorCode = result.getCode();
                                    EventReporter.reportWithSen(slotId, EventReporter.EVENT_ERROR, errorCode, respData, adSlot.getSen());
                                    EventReporter.reportWithSen(slotId, EventReporter.EVENT_RESPONSE_TIME, errorCode, (diffTime + ""), adSlot.getSen());
                                } else if (result.getBody() == null) {
                                    listener.nativeAdDidFail(
                                        null,
                                        JadErrorBuilder.buildError(
                                                20062, "gw response body is null"
                                        )
                                    );
                                    EventReporter.reportWithSen(slotId, EventReporter.EVENT_ERROR, 20062, "gw response body is null", adSlot.getSen());
                                } else {

                                    String jsonData = result.getBody().readString();
                                    if (TextUtils.isEmpty(jsonData)) {
                                        listener.nativeAdDidFail(
                                            null,
                                            JadErrorBuilder.buildError(
                                                20063, "gw response data is null"
                                            )
                                        );
                                        EventReporter.reportWithSen(slotId, EventReporter.EVENT_ERROR, 20063, "gw response data is null", adSlot.getSen());
                                    } else {
                                        final AdResponse adResponse = AdResponse.parse(jsonData);
                                        // As in load, the response is timed with the server's
                                        // code before that code is checked.
                                        EventReporter.reportWithSen(slotId, EventReporter.EVENT_RESPONSE_TIME, adResponse.getCode(), (diffTime + ""), adSlot.getSen());
                                        if (adResponse.getCode() != 0) {

                                            listener.nativeAdDidFail(
                                                null,
                                                JadErrorBuilder.buildError(
                                                    adResponse.getCode(), adResponse.getMessage()
                                                )
                                            );
                                            // The same curl debug log is written when the gateway
                                            // answers 200 but with a non-zero code.
                                            if (body != null) {
                                                String bodyStr = new String(body);
                                                Logger2.debug("curl -v -H 'content-type:application/x-www-form-urlencoded' '" + url + "' -X POST -d '" + bodyStr + "'");
                                            }
                                            EventReporter.reportWithSen(slotId, EventReporter.EVENT_ERROR, adResponse.getCode(), adResponse.getMessage(), adSlot.getSen());
                                        } else {
                                            JadNativeAd advert = null;
                                            // the ad implementation is chosen by the ad type's ordinal
                                            switch (adType.ordinal()) {
                                                // Ordinals 1, 2, 4 and 5 pick FeedNativeAd,
                                                // LiveNativeAd, BootNativeAd and BigGraphicNativeAd;
                                                // any other ordinal leaves advert null, and that
                                                // null is what nativeAdDidLoad receives.
                                                case 1:
                                                    advert = new FeedNativeAd(adResponse, adSlot, slotId);
                                                    break;
                                                case 2:
                                                    advert = new LiveNativeAd(adResponse, adSlot, slotId);
                                                    break;
                                                case 4:
                                                    advert = new BootNativeAd(adResponse, adSlot, slotId);
                                                    break;
                                                case 5:
                                                    advert = new BigGraphicNativeAd(adResponse, adSlot, slotId);
                                                    break;
                                            }
                                            // advert is assigned inside the switch, so this final
                                            // copy is what lets the Runnable capture it.
                                            final JadNativeAd finalAdvert = advert;
                                            ThreadUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.nativeAdDidLoad(finalAdvert);
                                                }
                                            });

                                            // Here the success time is set after the main-thread
                                            // delivery is posted, not before it as in load. The
                                            // duration is reported as step 2.
                                            adSlot.setLoadSucTime(System.currentTimeMillis());
                                            long loadSucTime = adSlot.getLoadSucTime();
                                            long loadTime = adSlot.getLoadTime();
                                            reportLoadEventTimed(slotId, adSlot.getPlacementId(), adType, adSlot.getSen(), 2,
                                                    loadSucTime - loadTime);

                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // The codes match load's: 20065 for JSONException, 20064 for
                                // IOException and 20056 for anything else, with the error event
                                // sent before the timing event.
                                listener.nativeAdDidFail(
                                    null,
                                    JadErrorBuilder.buildError(
                                        20065, e.getMessage()
                                    )
                                );
                                // Unlike load, the timing reports in these catches carry the
                                // same code as the error report rather than -900.
                                EventReporter.reportWithSen(slotId, EventReporter.EVENT_ERROR, 20065, e.getMessage(), adSlot.getSen());
                                EventReporter.reportWithSen(slotId, EventReporter.EVENT_RESPONSE_TIME, 20065, diffTime + "", adSlot.getSen());
                            } catch (IOException e) {
                                listener.nativeAdDidFail(
                                    null,
                                    JadErrorBuilder.buildError(
                                        20064, e.getMessage()
                                    )
                                );
                                EventReporter.reportWithSen(slotId, EventReporter.EVENT_ERROR, 20064, e.getMessage(), adSlot.getSen());
                                EventReporter.reportWithSen(slotId, EventReporter.EVENT_RESPONSE_TIME, 20064, diffTime + "", adSlot.getSen());
                            } catch (Exception e) {
                                listener.nativeAdDidFail(
                                    null,
                                    JadErrorBuilder.buildError(
                                        20056, e.getMessage()
                                    )
                                );
                                EventReporter.reportWithSen(slotId, EventReporter.EVENT_ERROR, 20056, e.getMessage(), adSlot.getSen());
                                EventReporter.reportWithSen(slotId, EventReporter.EVENT_RESPONSE_TIME, 20056, diffTime + "", adSlot.getSen());
                            }
                        }
                    });

                // This is the step-2 load event, timed from the slot's load time to just before
                // dispatch. The slot's own type is converted with SdkConfig.toAdType rather than
                // taken from the adType parameter.
                long ntstime = System.currentTimeMillis();
                long loadTime = adSlot.getLoadTime();
                reportLoadEvent(slotId, adSlot.getPlacementId(), SdkConfig.toAdType(adSlot.getAdType()), adSlot.getSen(), (int) adSlot.getHeight(), (int) adSlot.getWidth(), 2,
                        ntstime - loadTime);
                // Sent last, once the callback is attached and the load event is reported.
                call.enqueueIo();

            }
        } catch (Exception e) {
            // Setup exceptions end here with the load error code and a report without sen, keyed
            // by the slotId argument.
            listener.nativeAdDidFail(
                null,
                JadErrorBuilder.buildError(
                    getLoadErrorCode(), e.getMessage()
                )
            );
            EventReporter.report(slotId, EventReporter.EVENT_ERROR, getLoadErrorCode(), e.getMessage());
        }
    }

    public void reportLoadError(String slotId, int code, String placementId, SdkConfig.AdType adType, int height, int width) {
        // Reports a request failure with the fixed value -700 alongside the caller's code and
        // source AN. The template id is resolved from the type, the placement and the size.
        EventReporter.reportFailure(slotId, EventReporter.EVENT_REQUEST_FAIL, -700, code, placementId, SdkConfig.Source.AN, adType, height, width,
                AdTemplate.getTemplateIdForType(adType, placementId, width, height));
    }

    /**
     * step is 1 for load and 2 for loadNativeAd, and consumed is the number of milliseconds
     * since the slot's load time.
     */
    public void reportLoadEvent(String slotId, String placementId, SdkConfig.AdType adType, int sen, int height, int width, int step, long consumed) {
        // The template lookup takes width before height, while this method's own parameters come
        // height then width.
        EventReporter.reportLoad(slotId, placementId, SdkConfig.Source.AN, adType, sen, height, width, AdTemplate.getTemplateIdForType(
                adType, placementId, width, height), step, consumed);
    }

    public void reportLoadEventTimed(String slotId, String placementId, SdkConfig.AdType adType, int sen, int step, long consumed) {
        // A lighter variant without size or template id: source AN and the trailing 0 are fixed,
        // while step and consumed carry the success timing from each load path.
        EventReporter.reportLoadTimed(slotId, placementId, SdkConfig.Source.AN, adType, sen, step, consumed, 0);
    }
}
