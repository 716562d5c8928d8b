/*
 * Decrypts and encrypts strings with AES, passing ciphertext around as Base64 text and taking keys
 * and IVs as plain strings. Decrypting and encrypting return null instead of throwing when the
 * cipher step fails, so callers must check the result. decryptAes builds its transformation name
 * on first use through decodeXor and caches it in a shared static field. The IV variants name
 * their transformation directly.
 */
package d.a.c.a.crypto;

import android.text.TextUtils;
import android.util.Base64;

import app.ad.layout.Logger2;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * Shared transformation cache for decryptAes. It is filled the first time a call finds it
     * empty, and every later call in the process reuses it.
     */
    public static String transformation;

    @Deprecated
    public static String decryptAes(String data, String key) {
        String result = null;
        // Null or empty data skips all work and returns null.
        if (!TextUtils.isEmpty(data)) {
            try {
                byte[] decode = Base64.decode(data, Base64.DEFAULT);
                // Key bytes come from the platform default charset. AES accepts only 16, 24 or 32
                // key bytes; any other length makes init throw, and the method returns null.
                SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
                if (TextUtils.isEmpty(transformation)) {
                    // the transformation name is passed through the XOR mask before use
                    transformation = decodeXor("AES/CBC/PKCS5Padding");
                }
                Cipher instance = Cipher.getInstance(transformation);
                instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
                result = new String(instance.doFinal(decode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Works like decryptAes but passes an explicit IV. iv.getBytes() must yield exactly 16 bytes,
     * the AES block size, or init fails. Any failure is logged through Logger2 and gives a null
     * result.
     */
    public static String decryptAesWithIv(String data, String iv, String key){
        String result = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                byte[] decode = Base64.decode(data, Base64.DEFAULT);
                SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
                Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                instance.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
                result = new String(instance.doFinal(decode));
            } catch (Throwable throwable) {
                Logger2.logError(throwable.getMessage());
            }
        }
        return result;
    }

    /**
     * Encrypts the UTF-8 bytes of data. A null key throws at the SecretKeySpec line before the try
     * block is entered. Failures inside the try are logged and return null. Base64.DEFAULT can
     * insert line breaks into the returned text.
     */
    public static String encryptAes(String data, String iv, String key) {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        String encodeToString;
        try {
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
            encodeToString = Base64.encodeToString(instance.doFinal(data.getBytes("utf-8")), Base64.DEFAULT);
        } catch (Throwable throwable) {
            Logger2.logError(throwable.getMessage());
            encodeToString = null;
        }
        return encodeToString;
    }

    /**
     * Byte i is XORed with mask[i % mask.length], so the mask repeats. For example, bytes
     * {0x10,0x20,0x30} with mask {1,2} give {0x11,0x22,0x31}. A null or empty array or mask
     * returns the input array itself. The byte cast keeps only the low 8 bits of each mask int.
     */
    public static byte[] xorBytes(byte[] bytes, int[] mask) {
        if (bytes != null && bytes.length != 0 && mask != null && mask.length != 0) {
            byte[] result = new byte[bytes.length];
            for (int index = 0; index < bytes.length; index++) {
                result[index] = (byte) (mask[index % mask.length] ^ bytes[index]);
            }
            bytes = result;
        }
        return bytes;
    }
        /**
         * The mask is as long as the text and is nonzero only at positions 4, 5 and 6, so every
         * other byte passes through unchanged. Text shorter than 7 chars throws
         * ArrayIndexOutOfBoundsException. The mask length counts chars while getBytes counts bytes
         * in the default charset.
         */
        public static String decodeXor(String text) {
            int[] mask = new int[text.length()];
            mask[4] = 6;
            mask[5] = 1;
            mask[6] = 1;
            return new String(xorBytes(text.getBytes(), mask));
        }
}
