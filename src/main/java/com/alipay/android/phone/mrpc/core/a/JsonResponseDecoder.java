package com.alipay.android.phone.mrpc.core.a;

import com.alipay.android.phone.mrpc.core.RpcException;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class JsonResponseDecoder extends ResponseDecoder {
    public JsonResponseDecoder(Type type, byte[] content) {
        super(type, content);
    }

    /**
     * Parses the body as JSON. resultStatus 1000 is success; any other value throws with "tips" as
     * the message. A String target gets the raw "result"; other types are converted to this.type.
     */
    @Override
    public final Object decode() {
        try {
            // Decoded with the platform default charset.
            String jsonStr = new String(this.body);
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing or non-numeric resultStatus throws JSONException, which becomes code 10.
            int resultStatus = jsonObj.getInt("resultStatus");

            if (resultStatus != 1000) {
                // throw the rpc exception with the responded error info
                String memo = jsonObj.optString("tips");
                throw new RpcException(Integer.valueOf(resultStatus), memo);
            }
            if (this.type == String.class) {
                return jsonObj.optString("result");
            }
            return com.alipay.sdk.m.e.JsonDecoder.fromJson(jsonObj.optString("result"), this.type);
        } catch (RpcException e) {
            throw e;
        } catch (Exception e) {
            // The message holds the whole body; the cause is not kept.
            throw new RpcException(Integer.valueOf(10), "response  =" + new String(this.body) + ":" + (e == null ? "" : e.getMessage()));
        }
    }
}
