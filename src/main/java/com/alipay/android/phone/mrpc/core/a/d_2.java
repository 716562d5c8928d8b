package com.alipay.android.phone.mrpc.core.a;

import com.alipay.android.phone.mrpc.core.RpcException;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class d_2 extends a_2 {
    public d_2(Type type, byte[] content) {
        super(type, content);
    }

    /**
     * Parses the body as JSON. resultStatus 1000 is success; any other value throws with "tips" as
     * the message. A String target gets the raw "result"; other types are converted to this.a.
     */
    @Override
    public final Object a() {
        try {
            String jsonStr = new String(this.b);
            Thread.currentThread().getId();
            String jsonResponse = jsonStr;
            JSONObject jsonObj = new JSONObject(jsonResponse);
            int resultStatus = jsonObj.getInt("resultStatus");

            if (resultStatus != 1000) {
                // throw the rpc exception with the responded error info
                String memo = jsonObj.optString("tips");
                throw new RpcException(Integer.valueOf(resultStatus), memo);
            }
            if (this.a == String.class) {
                return jsonObj.optString("result");
            }
            Object resultObj = com.alipay.sdk.m.e.e_2.a(jsonObj.optString("result"), this.a);

            return resultObj;
        } catch (RpcException e) {
            throw e;
        } catch (Exception e) {
            throw new RpcException(Integer.valueOf(10), "response  =" + new String(this.b) + ":" + (e == null ? "" : e.getMessage()));
        }
    }
}
