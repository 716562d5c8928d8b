/*
 * The ad server's reply body as parsed by Gson; it has content only when adInfos is present and
 * not empty.
 */
package app.ad.fetch;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.List;

import app.net.http.ApiResponse;

/**
 * The ad server's answer: {"code":0,"message":"ok","adInfos":[...]}.
 */
public class AdListResponse extends ApiResponse {
    public List<BaseAdInfo> adInfos;

    @Override
    public boolean hasContent() {
        return adInfos != null && !adInfos.isEmpty();
    }
}
