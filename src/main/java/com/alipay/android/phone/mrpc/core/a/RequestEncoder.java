package com.alipay.android.phone.mrpc.core.a;

/** Encodes an RPC request body. */
public abstract class RequestEncoder {
    /** The operation type. */
    protected String operationType;
    /** The request data. */
    protected Object requestData;

    public RequestEncoder(String operationType, Object requestData) {
        this.operationType = operationType;
        this.requestData = requestData;
    }

    /** Sets the extra parameter sent beside the request. */
    public abstract void setExtParam(Object extParam);

    /**
     * FormRequestEncoder throws RpcException with code 9 on failure.
     */
    public abstract byte[] encode();
}
