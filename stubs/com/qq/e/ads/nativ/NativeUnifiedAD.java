package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandInAds;

/**
 * Stand-in for the "tencent" ad SDK's native ad loader (the SDK is outside the project): loadData
 * fetches the slot's ads from the ad server.
 */
public class NativeUnifiedAD {
    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        StandInAds.load(StandInAds.url("tencent", posId), count, ads -> {
            List<NativeUnifiedADData> data = new ArrayList<>();
            for (JSONObject ad : ads) {
                data.add(new NativeUnifiedADData(context, ad));
            }
            listener.onADLoaded(data);
        }, (code, message) -> listener.onNoAD(new AdError(code, message)));
    }
}
