package com.alipay.android.phone.mrpc.core.a;

import com.alipay.android.phone.mrpc.core.RpcException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public final class e_2 extends b_2 {
    public int c;
    public Object d;
    
    /**
     * c is the request id, sent as the "id" parameter.
     */
    public e_2(int mRequestId, String operationType, Object requestObj) {
        super(operationType, requestObj);
        this.c = mRequestId;
    }

    @Override
    public final void a(Object extParam) {
        this.d = extParam;
    }

    /**
     * Builds a UTF-8 URL-encoded form body with extParam (only when set), operationType, id and
     * requestData. Null request data is sent as "[]".
     */
    @Override
    public final byte[] a() {
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (d != null) {
                params.add(new BasicNameValuePair("extParam", com.alipay.sdk.m.e.f.a(this.d)));
            }
            params.add(new BasicNameValuePair("operationType", a));
            params.add(new BasicNameValuePair("id", "" + c));
            Objects.toString(b);
            params.add(new BasicNameValuePair("requestData", b == null ? "[]" : com.alipay.sdk.m.e.f.a(b)));

            String contentstr = URLEncodedUtils.format(params, "utf-8");
            return contentstr.getBytes();
        } catch (Exception e) {
            throw new RpcException(Integer.valueOf(9), "request  =" + this.b
                    + ":"
                    + (e == null ? "" : e.getMessage()), e);
        }
    }

}
