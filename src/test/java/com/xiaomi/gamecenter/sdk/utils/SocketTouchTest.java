/*
 * Checks the helpers in `SocketTouch`, recomputing each expected value with the JDK. These are the
 * package signature hash and version, the signature query parameters that embed a random slice of
 * an MD5 hex string, the short SHA-1 and UUID hashes, the time adjusted by a stored offset, and
 * cents formatted as yuan.
 */
package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SocketTouchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Lowercase hex of an HMAC-SHA1 keyed with `HmacSHA1Encryption.KEY`, the key the code under
     * test uses.
     */
    private static String hmac(byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(HmacSHA1Encryption.KEY, "HmacSHA1"));
        return HexFormat.of().formatHex(mac.doFinal(data));
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, matching the slices that `buildSignatureParams` emits.
     */
    private static String md5Hex(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void signatureHashAndRequestSignatureParams() throws Exception {
        byte[] cert = {1, 2, 3, 4, 5};
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.versionCode = 42;
        info.signatures = new Signature[] {new Signature(cert)};
        // Registers a package with one signature, so the package manager can return it to
        // `SocketTouch`.
        shadowOf(app.getPackageManager()).installPackage(info);
        String first = hmac(cert);
        // The expected value is built in steps: HMAC the certificate bytes, take the raw MD5
        // digest of that hex string, then HMAC and hex-encode it again.
        String twice = hmac(MessageDigest.getInstance("MD5").digest(first.getBytes(StandardCharsets.UTF_8)));
        // The version code comes back as a string in the second slot.
        assertArrayEquals(new String[] {twice, "42"}, SocketTouch.getPackageSignatureAndVersion(app, "com.example.game"));
        assertNull(SocketTouch.getPackageSignatureAndVersion(app, "com.example.missing"));

        // p1 is a hex slice, and p2 holds its start offset and length separated by a dot.
        Pattern params = Pattern.compile("&p1=([0-9a-f]+)&p2=(\\d+)\\.(\\d+)");
        String hash = md5Hex("uid_token");
        // Offset and length are random, so 50 rounds check the rule on many draws; for example,
        // p2=3.5 means p1 must equal the hash's characters 3 through 7.
        for (int n = 0; n < 50; n++) {
            Matcher m = params.matcher(SocketTouch.buildSignatureParams("uid", "token"));
            assertTrue(m.matches());
            int offset = Integer.parseInt(m.group(2));
            int length = Integer.parseInt(m.group(3));
            assertTrue(offset >= 1 && offset <= 20 && length >= 1);
            assertEquals(hash.substring(offset, offset + length), m.group(1));
        }
        // A null uid is joined like an empty one, so the hash input becomes "_"; only containment
        // is checked because the offset is random.
        Matcher empty = params.matcher(SocketTouch.buildSignatureParams(null, ""));
        assertTrue(empty.matches());
        assertTrue(md5Hex("_").contains(empty.group(1)));
    }

    @Test
    public void shortHashesTimeOffsetAndYuan() {
        // The expected short hash for the input "abc".
        assertEquals("qZk-NkcGgWq6PiVx", SocketTouch.sha1Base64Short("abc"));
        String uuidHash = SocketTouch.generateUuidHash();
        // The result is 32 lowercase hex characters and differs on each call.
        assertTrue(uuidHash.matches("[0-9a-f]{32}"));
        assertNotEquals(uuidHash, SocketTouch.generateUuidHash());

        long before = System.currentTimeMillis();
        long now = Long.parseLong(SocketTouch.getDiffTime());
        // With a stored difftime of 60000, `getDiffTime` must return the current time minus 60 s;
        // before the value is stored, no offset applies.
        app.getSharedPreferences("config_store", Context.MODE_PRIVATE).edit().putString("difftime", "60000").commit();
        long shifted = Long.parseLong(SocketTouch.getDiffTime());
        long after = System.currentTimeMillis();
        assertTrue(before <= now && now <= after);
        assertTrue(before - 60000 <= shifted && shifted <= after - 60000);

        // Whole yuan print with no decimals; otherwise two decimals show, so 1250 cents gives
        // "12.50" and 5 cents gives "0.05".
        assertEquals("12", SocketTouch.centsToYuan(1200));
        assertEquals("12.50", SocketTouch.centsToYuan(1250));
        assertEquals("0.05", SocketTouch.centsToYuan(5));
    }
}
