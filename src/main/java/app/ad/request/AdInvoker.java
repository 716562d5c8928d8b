/*
 * One call that starts loading an ad for the given request.
 */
package app.ad.request;

import app.ad.fetch.model.AdRequest;

public interface AdInvoker {
    void requestAd(AdRequest request);
}
