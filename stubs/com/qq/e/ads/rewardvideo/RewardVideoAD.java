package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

import standin.StandInAds;

/**
 * Stand-in for the "tencent" ad SDK's rewarded video (the SDK is outside the project): loadAD fetches
 * the slot's ad from the ad server, which gives its title, video length ("duration", ms), click
 * URL and how long it stays valid ("ttl", s); showAD plays it on AdScreen. The reward comes when
 * the video has played to its end.
 */
public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private JSONObject ad;
    private long validUntil;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInAds.load(StandInAds.url("tencent", posId), 1, ads -> {
            ad = ads.get(0);
            validUntil = SystemClock.elapsedRealtime() + ad.optLong("ttl") * 1000;
            listener.onADLoad();
        }, (code, message) -> listener.onError(new AdError(code, message)));
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return ad != null && SystemClock.elapsedRealtime() < validUntil;
    }

    public void showAD() {
        shown = true;
        StandInAds.showScreen(context, StandInAds.card(context, ad, listener::onADClick), ad.optLong("duration"),
                listener::onADShow, () -> {
                    listener.onReward();
                    listener.onVideoComplete();
                }, listener::onADClose);
    }
}
