/*
 * Robolectric tests of the ad request path and of signed API calls against the local test server.
 * request builds a placement request for ad type 1 at offset 0, hands it to the shared invoker and
 * blocks for the listener's answer, which is either the ad list or an AdError2. The tests check
 * the parsed ad and the posted form, and the error for an empty or unknown placement and for no
 * network. Through SignedApi they also check the MD5 sign over method, URL, sorted pairs and
 * token, and how missing and refused answers map to result errors.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.Error;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.ad.fetch.model.AdRequest;
import app.ad.layout.error.AdError2;
import app.ad.request.AdInvoker2;
import app.net.http.ApiRequest;
import app.net.http.ApiResponse;
import app.net.http.ApiResult;
import telvenex.telvenex.telvenex.telvenex.telvenex.dilireba.Md5Utils;
import testutil.Mimo;
import testutil.Server;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
    @Rule
    public final Server server = new Server();

    @Before
    public void setUp() throws Exception {
        Mimo.start();
    }

    /** Requests the ads of a placement and waits for the listener's answer. */
    private Object request(String upId) throws Exception {
        // Completed from whichever callback fires first. get waits at most ten seconds and
        // otherwise throws a TimeoutException, which fails the test.
        CompletableFuture<Object> answer = new CompletableFuture<>();
        AdRequest request = new AdRequest();
        request.adType = 1;
        request.upId = upId;
        request.offset = "0";
        request.listener = new AdRequestListener() {
            @Override
            public void onSuccess(List<BaseAdInfo> ads) {
                answer.complete(ads);
            }

            @Override
            public void onFailure(AdError2 error) {
                answer.complete(error);
            }
        };
        AdInvoker2.getInstance().requestAd(request);
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void requestReturnsTheServersAds() throws Exception {
        // The ad fields checked below come from the test server's answer for this placement.
        List<BaseAdInfo> ads = (List<BaseAdInfo>) request("mimo_native_1");

        BaseAdInfo ad = ads.get(0);
        assertEquals(1001, ad.getId());
        assertEquals("http://media.mimo.example/media/ad_image.png", ad.getAssetImageUrl());
        assertEquals("mimo", ad.getDspWeight().getJSONObject(0).getString("dsp"));
        String sent = server.requests.get(0);
        // The recorded request line starts with the method and path, and the form must carry the
        // placement, the ad type and a nonce.
        assertTrue(sent, sent.startsWith("POST /v1/ad/mimo_native_1 ") && sent.contains("upId=mimo_native_1")
                && sent.contains("adType=1") && sent.contains("nonce="));
    }

    @Test
    public void emptyAnswerMissingPlacementAndNoNetworkFail() throws Exception {
        server.put("/v1/ad/empty", "{\"code\":0,\"message\":\"ok\",\"adInfos\":[]}");
        // An empty ad list and a placement the server does not know both yield the same ERROR_2001
        // code.
        assertEquals(MimoAdError.ERROR_2001.ERROR_CODE, ((AdError2) request("empty")).getCode());
        assertEquals(MimoAdError.ERROR_2001.ERROR_CODE, ((AdError2) request("no_such_placement")).getCode());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request fails with the message "no network".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("no network", ((AdError2) request("mimo_native_1")).getMessage());
    }

    /** An API with a key and token, for the signing path that the ad request does not take. */
    private static class SignedApi extends ApiRequest<ApiResponse> {
        SignedApi(String url) {
            super(url);
        }

        /**
         * Adds a parameter with an empty value next to q=1, so the signing check also covers empty
         * values.
         */
        @Override
        public HttpRequest buildRequest() {
            HttpRequest request = HttpRequest.create(url, getServiceName());
            request.setMethod(HttpRequest.Method.POST);
            request.addParam("q", "1");
            request.addParam("empty", "");
            return request;
        }

        @Override
        public ApiResponse parseResponse(String json) {
            ApiResponse response = new ApiResponse() {
                @Override
                public boolean hasContent() {
                    return true;
                }
            };
            // The code is 0 only when the raw JSON contains "code":0. Any other body gets code 1,
            // which the tests see as a server refusal.
            response.code = json.contains("\"code\":0") ? 0 : 1;
            return response;
        }

        @Override
        public String getServiceName() {
            return "SignedApi";
        }
    }

    @Test
    public void signIsTheMd5OfThePairsTheBodySent() {
        server.put("/api/signed", "{\"code\":0}");
        // Signs with the app key "key" and the token "token".
        new SignedApi("http://api.mimo.example/api/signed").execute(RuntimeEnvironment.getApplication(), "key", "token");

        List<String> pairs = new ArrayList<>();
        // Takes the third space-separated field of the recorded request as the form body, splits
        // it into name=value pairs and URL-decodes each one.
        for (String pair : server.requests.get(0).split(" ")[2].split("&")) {
            pairs.add(URLDecoder.decode(pair, StandardCharsets.UTF_8));
        }
        // The sign pair is expected last. The remaining pairs are sorted to rebuild the text that
        // was hashed.
        String sign = pairs.remove(pairs.size() - 1);
        Collections.sort(pairs);
        // For example, with pairs appKey=key, empty= and q=1, the hashed text is
        // POST&<url>&appKey=key&empty=&q=1&token, and its MD5 hex must equal the sent sign.
        String signed = "POST&http://api.mimo.example/api/signed&" + String.join("&", pairs) + "&token";
        assertEquals("sign=" + Md5Utils.md5Hex(signed.getBytes(StandardCharsets.UTF_8)), sign);
    }

    @Test
    public void signedPostReachesTheServerAndHttpErrorsFail() {
        server.put("/api/signed", "{\"code\":0}");
        ApiResult<ApiResponse> result = new SignedApi("http://api.mimo.example/api/signed")
                .execute(RuntimeEnvironment.getApplication(), "key", "token");

        assertTrue(result.isSuccess());
        String sent = server.requests.get(0);
        assertTrue(sent, sent.contains("q=1") && sent.contains("appKey=key") && sent.contains("sign="));
        // A path the server has no answer for yields NULL_RESPONSE.
        assertEquals(Error.NULL_RESPONSE, new SignedApi("http://api.mimo.example/api/missing")
                .execute(RuntimeEnvironment.getApplication(), "key", "token").error);
        server.put("/api/refused", "{\"code\":7}");
        // A body whose code is not 0 yields Error.SERVER and no response, here with no key or
        // token.
        assertEquals(Error.SERVER, new SignedApi("http://api.mimo.example/api/refused")
                .execute(RuntimeEnvironment.getApplication(), null, null).error);
        assertNull(new SignedApi("http://api.mimo.example/api/refused")
                .execute(RuntimeEnvironment.getApplication(), null, null).response);
    }
}
