/*
 * Sends one init request carrying the app id. When the reply comes, Gson parses its body into
 * InitReply and apply copies the parts into AppConfig and AdConfigProvider. A failure to send, a
 * failed request or an unreadable reply is only logged, so the settings already in place stay.
 */
package com.jd.ad.sdk.settings;

import com.google.gson.Gson;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.bean.AdConfig;
import com.jd.ad.sdk.config.AppConfig;
import com.jd.ad.sdk.config.ResponseReader;
import com.jd.ad.sdk.model.TemplateConfig;
import com.jd.ad.sdk.network.HttpRequest2;
import com.jd.ad.sdk.network.HttpResponse;

import java.util.List;

import app.ad.layout.Logger2;

/**
 * Asks the init server for the SDK settings and the placement settings of the app:
 * {"code":0, "config":{AdConfig}, "placements":[TemplateConfig...]}. Without an answer the
 * defaults stay.
 */
public class ConfigLoader {
    private static final Gson GSON = new Gson();

    public static void load(JadYunSdkConfig config) {
        try {
            ResponseReader.sendInitRequest(new HttpRequest2.RequestCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        // A body that parses to null reaches apply and is ignored there; malformed
                        // JSON throws and is logged by the catch, so no exception leaves the
                        // callback.
                        apply(GSON.fromJson(ResponseReader.readBody(response), InitReply.class));
                    } catch (Exception e) {
                        Logger2.warn("[config] init reply not read: " + e);
                    }
                }

                @Override
                public void onError(int code, String reason) {
                    Logger2.warn("[config] init request failed: " + code + " " + reason);
                }
            }, config.getAppId());
        } catch (Exception e) {
            Logger2.warn("[config] init request not sent: " + e);
        }
    }

    private static void apply(InitReply reply) {
        // Any code but 0 drops the whole reply, so neither its config nor its placements are
        // applied.
        if (reply == null || reply.code != 0) {
            return;
        }
        if (reply.config != null) {
            AppConfig.setAdConfig(reply.config);
        }
        // Placements are added to the stored ones, not swapped in. A pid already stored is
        // overwritten, and one this reply leaves out keeps its old entry.
        if (reply.placements != null) {
            for (TemplateConfig placement : reply.placements) {
                AdConfigProvider.put(placement);
            }
        }
    }

    private static class InitReply {
        int code;
        AdConfig config;
        List<TemplateConfig> placements;
    }
}
