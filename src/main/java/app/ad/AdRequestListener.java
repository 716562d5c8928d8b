/*
 * Receives the outcome of an ad request: either the list of ads or an error.
 */
package app.ad;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.List;

import app.ad.layout.error.AdError2;

public interface AdRequestListener {
    void onSuccess(List<BaseAdInfo> ads);

    void onFailure(AdError2 error);
}
