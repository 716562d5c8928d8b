/*
 * Fetches the request's URL through the engine's fetcher, asking for headers. It then either
 * reports code 1004 with the response message or queues a decode of the body together with the
 * response headers.
 */
package sdk.core.component.common.image.task;

import d.a.c.a.f.loader.ImageRequest;
import d.a.c.a.f.network.NetworkResponse;

import sdk.core.component.common.image.FetchRequest;

/** Fetches the request's URL; no body is a failure. */
public class NetworkTask implements ImageTask {
    public static final int FETCH_FAILED = 1004;

    @Override
    public String getName() {
        return "net_request";
    }

    @Override
    public void execute(final ImageRequest request) {
        NetworkResponse<byte[]> response = request.getEngine().getFetcher().call(new FetchRequest() {
            @Override
            public String getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isHeadersRequired() {
                return true;
            }
        });
        // Only a null body counts as failure; an empty body still goes on to decoding. The return
        // keeps any next step from being queued after the error.
        if (response.getBody() == null) {
            request.notifyError(FETCH_FAILED, response.getMessage(), null);
            return;
        }
        request.addTask(new DecodeTask(response.getBody(), response.getHeaders(), false));
    }
}
