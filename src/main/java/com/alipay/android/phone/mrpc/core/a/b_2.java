package com.alipay.android.phone.mrpc.core.a;

/** Encodes an RPC request body. */
public abstract class b_2 {
    /** The operation type. */
    protected String a;
    /** The request data. */
    protected Object b;

    public b_2(String operationType, Object requestData) {
        this.a = operationType;
        this.b = requestData;
    }

    /** Sets the extra parameter sent beside the request. */
    public abstract void a(Object extParam);

    public abstract byte[] a();
}
