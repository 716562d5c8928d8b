/*
 * Encodes an RPC request as a URL-encoded form body. The body holds extParam as JSON when it is
 * set, then operationType, id and requestData as JSON, with "[]" when requestData is null. Any
 * failure while building it becomes an RpcException with code 9, the client's request code.
 */
package com.alipay.android.phone.mrpc.core.a;

import com.alipay.android.phone.mrpc.core.RpcException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public final class FormRequestEncoder extends RequestEncoder {
    public int requestId;
    public Object extParam;
    
    /**
     * The request id is sent as the "id" parameter.
     */
    public FormRequestEncoder(int requestId, String operationType, Object requestObj) {
        super(operationType, requestObj);
        this.requestId = requestId;
    }

    @Override
    public final void setExtParam(Object extParam) {
        this.extParam = extParam;
    }

    @Override
    public final byte[] encode() {
        try {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // A null extParam is left out entirely rather than sent empty.
            if (extParam != null) {
                params.add(new BasicNameValuePair("extParam", com.alipay.sdk.m.e.JsonEncoder.toJson(this.extParam)));
            }
            params.add(new BasicNameValuePair("operationType", operationType));
            params.add(new BasicNameValuePair("id", "" + requestId));
            params.add(new BasicNameValuePair("requestData", requestData == null ? "[]" : com.alipay.sdk.m.e.JsonEncoder.toJson(requestData)));

            // Names and values are percent-encoded as UTF-8 and joined with '&'. For example,
            // requestId 7, operationType a.b and null data give
            // operationType=a.b&id=7&requestData=%5B%5D.
            String contentstr = URLEncodedUtils.format(params, "utf-8");
            return contentstr.getBytes();
        } catch (Exception e) {
            throw new RpcException(Integer.valueOf(9), "request  =" + this.requestData
                    + ":"
                    + (e == null ? "" : e.getMessage()), e);
        }
    }

}
