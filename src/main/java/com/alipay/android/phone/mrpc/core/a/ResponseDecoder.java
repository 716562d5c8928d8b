package com.alipay.android.phone.mrpc.core.a;

import java.lang.reflect.Type;

/** Decodes an RPC response body into the type the caller wants. */
public abstract class ResponseDecoder {
    /** The type of the result. */
    protected Type type;
    /** The response body. */
    protected byte[] body;

    public ResponseDecoder(Type type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    /**
     * JsonResponseDecoder throws RpcException on a bad or failed body.
     */
    public abstract Object decode();
}
