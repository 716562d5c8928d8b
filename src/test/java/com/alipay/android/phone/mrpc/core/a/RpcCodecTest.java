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
        e_2 request = new e_2(7, "alipay.op", List.of("a b", "c"));
        request.a(Map.of("k", "v"));
        String form = new String(request.a(), StandardCharsets.UTF_8);
        assertEquals("extParam={\"k\":\"v\"}&operationType=alipay.op&id=7&requestData=[\"a b\",\"c\"]",
                URLDecoder.decode(form, StandardCharsets.UTF_8));
        assertTrue(new String(new e_2(8, "op", null).a(), StandardCharsets.UTF_8).endsWith("&id=8&requestData=%5B%5D"));

        Type map = new TypeToken<Map<String, Integer>>() { }.getType();
        assertEquals(Map.of("n", 3), new d_2(map, body("{\"resultStatus\":1000,\"result\":\"{\\\"n\\\":3}\"}")).a());
        assertEquals("plain", new d_2(String.class, body("{\"resultStatus\":1000,\"result\":\"plain\"}")).a());
    }

    @Test
    public void failuresKeepTheServersStatusTipsAndTheirOwnText() {
        RpcException failed = assertThrows(RpcException.class,
                () -> new d_2(String.class, body("{\"resultStatus\":3001,\"tips\":\"busy\"}")).a());
        assertEquals(3001, failed.getCode());
        assertEquals("busy", failed.getMessage());

        RpcException broken = assertThrows(RpcException.class, () -> new d_2(String.class, body("oops")).a());
        assertEquals(10, broken.getCode());
        assertTrue(broken.getMessage().startsWith("response  =oops:"));

        RpcException unencodable = assertThrows(RpcException.class, () -> new e_2(1, "op", Double.NaN).a());
        assertEquals(9, unencodable.getCode());
        assertTrue(unencodable.getMessage().startsWith("request  =NaN:"));
    }
}
