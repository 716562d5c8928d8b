package ad.mediation.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;
import com.xiaomi.ad.common.network.e_2;
import com.xiaomi.ad.common.network.f;
import com.xiaomi.ad.common.util.AndroidUtils;
import com.xiaomi.ad.common.util.j;

public class MediationConfigServer extends e_2<MediationConfig>{

    public String appId;
    public static String CONFIG_PATH = "config/union/v1/getmedconfig";
    /**
     * Twenty times j.a; fetch passes this value on every call.
     */
    public static final int CONFIG_CACHE_INTERVAL = j.a * 20;

    public MediationConfigServer() {
        super(f.a(CONFIG_PATH));
    }

    @Override
    public HttpRequest a() throws Exception {
        HttpRequest request = HttpRequest.create(a, c());
        // No request is built in this case, so null is passed back to the caller.
        if(request == null){
            return null;
        }
        request.setMethod(HttpRequest.Method.POST);
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; UTF-8");
        a(request, "b", Build.BRAND);
        a(request, "m", Build.MODEL);
        a(request, "av", AndroidUtils.getRomVersion(b));
        a(request, "asv", "1.8.3");
        a(request, "pn", b.getPackageName());
        a(request, "apv", AndroidUtils.getVersionName(b));
        a(request, "apc", String.valueOf(AndroidUtils.getVersionCode(b)));
        a(request, "oaid", com.xiaomi.ad.common.device.b_2.a().a(b));
        // The ai field is left out entirely when no app id has been set or it is empty.
        if (!TextUtils.isEmpty(appId)) {
            a(request, "ai", appId);
        }
        String md5IMEI = AndroidUtils.getHashedIMEI(b);
        // The imd5 field is always sent, as an empty string when no hashed IMEI is available.
        if(md5IMEI != null){
            a(request, "imd5", md5IMEI);
        }
        else{
            a(request, "imd5", "");
        }
        MediationConfig config = ConfigManager.getInstance().getConfig();
        // Sends the md5 of the currently held config, or an empty string when none is held yet.
        if (config != null) {
            request.addParam("comd5", config.md5);
        } else {
            request.addParam("comd5", "");
        }
        return request;
    }

    @Override
    public MediationConfig a(String json) {
        return MediationConfig.fromJson(json);
    }

    public void fetch(Context context){
        a(context, CONFIG_CACHE_INTERVAL);
    }

    public void setAppId(String appID) {
        this.appId = appID;
    }

    @Override
    public String c() {
        return "MediationConfigServer";
    }
}
