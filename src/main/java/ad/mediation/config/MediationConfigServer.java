/*
 * Requests the mediation configuration from a server path and turns the JSON reply into a
 * MediationConfig. buildRequest assembles a form-encoded POST with device, app and identifier
 * fields, plus the md5 of the config ConfigManager already holds. parseResponse passes the reply
 * to MediationConfig.fromJson. fetch starts the inherited request with a fixed twenty-minute
 * interval, so setAppId must run first for the app id to be sent.
 */
package ad.mediation.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;
import com.xiaomi.ad.common.network.CachedServerRequest;
import com.xiaomi.ad.common.network.ServerUrls;
import com.xiaomi.ad.common.util.AndroidUtils;
import com.xiaomi.ad.common.util.TimeConstants;

public class MediationConfigServer extends CachedServerRequest<MediationConfig>{

    public String appId;
    public static String CONFIG_PATH = "config/union/v1/getmedconfig";
    /**
     * Twenty minutes; fetch passes this value on every call.
     */
    public static final int CONFIG_CACHE_INTERVAL = TimeConstants.ONE_MINUTE_MS * 20;

    public MediationConfigServer() {
        super(ServerUrls.forPath(CONFIG_PATH));
    }

    @Override
    public HttpRequest buildRequest() throws Exception {
        HttpRequest request = HttpRequest.create(url, getTag());
        // When the request cannot be created, null is returned before any parameter is added.
        if(request == null){
            return null;
        }
        request.setMethod(HttpRequest.Method.POST);
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; UTF-8");
        addParam(request, "b", Build.BRAND);
        addParam(request, "m", Build.MODEL);
        addParam(request, "av", AndroidUtils.getRomVersion(context));
        addParam(request, "asv", "1.8.3");
        addParam(request, "pn", context.getPackageName());
        addParam(request, "apv", AndroidUtils.getVersionName(context));
        addParam(request, "apc", String.valueOf(AndroidUtils.getVersionCode(context)));
        addParam(request, "oaid", com.xiaomi.ad.common.device.OaidProvider.getInstance().getOaid(context));
        // The ai field is omitted entirely when appId is null or empty.
        if (!TextUtils.isEmpty(appId)) {
            addParam(request, "ai", appId);
        }
        String md5IMEI = AndroidUtils.getHashedIMEI(context);
        // imd5 is always present, sent empty when no hashed IMEI is available.
        if(md5IMEI != null){
            addParam(request, "imd5", md5IMEI);
        }
        else{
            addParam(request, "imd5", "");
        }
        MediationConfig config = ConfigManager.getInstance().getConfig();
        // comd5 carries the md5 of the currently held config, or is empty when none is held yet.
        if (config != null) {
            request.addParam("comd5", config.md5);
        } else {
            request.addParam("comd5", "");
        }
        return request;
    }

    @Override
    public MediationConfig parseResponse(String json) {
        return MediationConfig.fromJson(json);
    }

    public void fetch(Context context){
        fetch(context, CONFIG_CACHE_INTERVAL);
    }

    public void setAppId(String appID) {
        this.appId = appID;
    }

    @Override
    public String getTag() {
        return "MediationConfigServer";
    }
}
