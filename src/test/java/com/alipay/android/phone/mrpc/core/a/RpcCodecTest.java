/*
 * Checks the form request encoder and the JSON response decoder of the RPC layer. A request
 * becomes a URL-encoded form of extParam, operationType, id and requestData, with parameters
 * written as JSON and a null parameter as an empty array. A response whose resultStatus is 1000
 * has its result string parsed into the requested type. Any other status raises RpcException with
 * that status and the tips text. An unparsable body raises code 10 and an unencodable request code
 * 9, each message starting with the offending text.
 */
package com.alipay.android.phone.mrpc.core.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alipay.android.phone.mrpc.core.RpcException;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RpcCodecTest {
    private static byte[] body(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void encodesTheRequestFormAndDecodesTheResult() {
        FormRequestEncoder request = new FormRequestEncoder(7, "alipay.op", List.of("a b", "c"));
        request.setExtParam(Map.of("k", "v"));
        // The encoder returns bytes, which are read back as UTF-8 to check the form.
        String form = new String(request.encode(), StandardCharsets.UTF_8);
        // The form is decoded before comparing; encoded, the space and brackets are escaped, as
        // the %5B%5D check below shows.
        assertEquals("extParam={\"k\":\"v\"}&operationType=alipay.op&id=7&requestData=[\"a b\",\"c\"]",
                URLDecoder.decode(form, StandardCharsets.UTF_8));
        // A null parameter list is sent as an empty JSON array, so requestData is never left out.
        assertTrue(new String(new FormRequestEncoder(8, "op", null).encode(), StandardCharsets.UTF_8).endsWith("&id=8&requestData=%5B%5D"));

        Type map = new TypeToken<Map<String, Integer>>() { }.getType();
        // The result is a string that itself holds JSON; it is parsed into a Map<String, Integer>,
        // giving n = 3.
        assertEquals(Map.of("n", 3), new JsonResponseDecoder(map, body("{\"resultStatus\":1000,\"result\":\"{\\\"n\\\":3}\"}")).decode());
        // For the String type, the result text comes back as it is.
        assertEquals("plain", new JsonResponseDecoder(String.class, body("{\"resultStatus\":1000,\"result\":\"plain\"}")).decode());
    }

    @Test
    public void failuresKeepTheServersStatusTipsAndTheirOwnText() {
        RpcException failed = assertThrows(RpcException.class,
                () -> new JsonResponseDecoder(String.class, body("{\"resultStatus\":3001,\"tips\":\"busy\"}")).decode());
        // The exception carries the server's own status and tips rather than a client code.
        assertEquals(3001, failed.getCode());
        assertEquals("busy", failed.getMessage());

        RpcException broken = assertThrows(RpcException.class, () -> new JsonResponseDecoder(String.class, body("oops")).decode());
        assertEquals(10, broken.getCode());
        // The message starts with the raw body after "response  =" (two spaces) and a colon.
        assertTrue(broken.getMessage().startsWith("response  =oops:"));

        // NaN has no JSON form, so encoding the parameter fails with code 9 and the parameter's
        // text in the message.
        RpcException unencodable = assertThrows(RpcException.class, () -> new FormRequestEncoder(1, "op", Double.NaN).encode());
        assertEquals(9, unencodable.getCode());
        assertTrue(unencodable.getMessage().startsWith("request  =NaN:"));
    }
}
