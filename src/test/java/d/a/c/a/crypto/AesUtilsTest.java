/*
 * Checks that `AesUtils` decrypts what it encrypted when given the same IV and key. It also checks
 * that decrypting with a different key gives null rather than text.
 */
package d.a.c.a.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesUtilsTest {
    /**
     * Key and IV are each 16 ASCII characters long; 16 bytes is also the AES block size, which an
     * IV must match.
     */
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Test
    public void decryptsWhatItEncryptedWithTheSameKeyOnly() {
        String text = "score=42;level=3;player=one";
        // The IV comes before the key in both `encryptAes` and `decryptAesWithIv`.
        String sealed = AesUtils.encryptAes(text, IV, KEY);
        assertNotEquals(text, sealed);
        assertEquals(text, AesUtils.decryptAesWithIv(sealed, IV, KEY));
        // The same 16 characters in a different order count as a wrong key and must yield null.
        assertNull(AesUtils.decryptAesWithIv(sealed, IV, "abcdef0123456789"));
    }
}
