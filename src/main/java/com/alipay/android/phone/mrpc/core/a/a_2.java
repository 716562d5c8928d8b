package com.alipay.android.phone.mrpc.core.a;

import java.lang.reflect.Type;

/** Decodes an RPC response body into the type the caller wants. */
public abstract class a_2 {
    /** The type of the result. */
    protected Type a;
    /** The response body. */
    protected byte[] b;

    public a_2(Type type, byte[] body) {
        this.a = type;
        this.b = body;
    }

    public abstract Object a();
}
