package com.alipay.android.phone.mrpc.core;

/** A failed RPC: the code is the server's result status, or the client's own (9 request, 10 response). */
public class RpcException extends RuntimeException {
    private final int code;

    /**
     * code is unboxed, so a null Integer throws NullPointerException.
     */
    public RpcException(Integer code, String msg) {
        super(msg);
        this.code = code;
    }

    public RpcException(Integer code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
