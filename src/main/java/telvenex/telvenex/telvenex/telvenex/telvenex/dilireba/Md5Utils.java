package telvenex.telvenex.telvenex.telvenex.telvenex.dilireba;

import java.security.MessageDigest;

/**
 * MD5 helpers. Every method returns null or false for null input rather than throwing.
 */
public final class Md5Utils {
    /**
     * 对数据进行MD5摘要算法
     */
    public static byte[] md5(final byte[] data) {
        // For null data, or if MD5 is unavailable, the result is null.
        if (data != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(data);
                return md5.digest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 比较两份摘要数据是否一致
     */
    public static boolean isEqual(byte[] digesta, byte[] digestb) {
        // Two null digests compare as unequal. The comparison stops at the first byte that
        // differs.
        if (digesta == null || digestb == null) return false;
        // lengths can be different
        int len = digesta.length;
        if (len != digestb.length)
            return false;
        // compare byte-by-byte
        for (int i = 0; i < len; i++) {
            if (digesta[i] != digestb[i])
                return false;
        }
        return true;
    }

    /**
     * 对数据进行MD5摘要并十六进制编码
     */
    public static String md5Hex(final byte[] data) {
        if (data != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(data);

                StringBuffer hexValue = new StringBuffer();
                byte[] array = md5.digest();
                for (int i = 0; i < array.length; i++) {
                    int b = array[i];
                    // Maps the signed byte to 0..255, so -1 becomes 255 and is written as "ff".
                    if (b < 0) {
                        b += 256;
                    }

                    // Pads values below 16 to two digits, so every byte gives two characters and
                    // the output is always 32 characters long.
                    if (b < 16) {
                        hexValue.append("0");
                    }
                    hexValue.append(Integer.toHexString(b));
                }
                return hexValue.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 对数据进行MD5摘要并十六进制编码，取中间16位
     */
    public static String md5Hex16(final byte[] data) {
        if (data != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(data);

                StringBuffer hexValue = new StringBuffer();
                byte[] array = md5.digest();
                for (int i = 0; i < array.length; i++) {
                    int b = array[i];
                    if (b < 0) {
                        b += 256;
                    }

                    if (b < 16) {
                        hexValue.append("0");
                    }
                    hexValue.append(Integer.toHexString(b));
                }
                // Takes characters 8 to 23 of the 32-character hex string, which are the middle 8
                // digest bytes.
                return hexValue.toString().substring(8,24);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
