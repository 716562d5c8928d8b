package com.jd.ad.sdk.network;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** A server's answer: its HTTP status and body (read whole). */
public class HttpResponse implements Closeable {
    private final int code;
    private final Body body;

    public HttpResponse(int code, byte[] body) {
        this.code = code;
        // A missing stream leaves getBody null, so callers must check before reading.
        this.body = body != null ? new Body(body) : null;
    }

    public int getCode() {
        return code;
    }

    public Body getBody() {
        return body;
    }

    /** The body was read whole when the answer came, so nothing is left open. */
    @Override
    public void close() {
    }

    public static class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Returns the stored array itself, the same one given to the constructor.
         */
        public byte[] bytes() throws IOException {
            return bytes;
        }

        public String readString() throws IOException {
            // Always decodes as UTF-8, whatever charset the server declared.
            return new String(bytes, StandardCharsets.UTF_8);
        }

        public String string() throws IOException {
            return readString();
        }
    }
}
